/*
 * Serves as both a picker index listener and a result callback, with the behaviour chosen by kind.
 * Kind 0 stores a one-based picked number and its label. The list constructor sets kind 2, which
 * clamps the index into the list and shows that entry. In onResult, kind 1 plays a copy of a post
 * with the resolved URL added, and the other kinds open the value in openInAdm and then run an
 * optional follow-up.
 */
package app.ui;

import android.widget.TextView;

import java.util.ArrayList;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

/** Index and result callback used by pickers and link resolution in MainActivity; {@code kind} selects the behaviour. */
public final class ResultCallback implements JsonResultCallback, IndexListener {
  public final int kind;
  public final Object owner;
  public final Object first;
  public final Object second;

  public ResultCallback(MainActivity activity, Object first, Object second, int kind){this.kind=kind;this.owner=activity;this.first=first;this.second=second;}
  public ResultCallback(int[] index, ArrayList values, TextView text){this.kind=2;this.first=index;this.owner=values;this.second=text;}

  @Override public void onIndex(int index) {
    switch(kind){
      // Picker indexes start at 0 but are stored from 1, so picking index 0 stores 1 and shows the
      // label for "1".
      case 0: { int value=index+1; ((int[])first)[0]=value; ((TextView)second).setText(MainActivity.selectLabel(String.valueOf(value))); return; }
      // Clamps the index into the list: index 7 on a 3-item list selects 2. The label is the entry
      // followed by a down arrow.
      default: { ArrayList list=(ArrayList)owner; int safe=Math.max(0,Math.min(index,list.size()-1)); int[] selected=(int[])first; selected[0]=safe; ((TextView)second).setText((String)list.get(selected[0])+"  ▼"); return; }
    }
  }

  @Override public void onResult(String value, JSONObject state) {
    switch(kind){
      // Works on a copy reparsed from the source JSON, so the original post object stays
      // unchanged. Any failure shows a message instead of playing.
      case 1: { MainActivity activity=(MainActivity)owner; try{JSONObject o=new JSONObject(((JSONObject)first).toString());o.put("video_url",value);o.put("video_url_resolved",true);o.put("delivery",state);activity.playOnline(o,(JSONObject)second);}catch(Exception e){activity.showMessage(3,"آماده\u200cسازی لینک امن ناموفق بود.");} return; }
      default: { ((MainActivity)owner).openInAdm(value,(String)first); Runnable after=(Runnable)second; if(after!=null) after.run(); return; }
    }
  }
}
