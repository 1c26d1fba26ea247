/*
 * Handles two kinds of click over one set of generic fields whose meaning depends on the
 * constructor used. Kind 0 reads the advanced search form, builds a filters object, stores it on
 * the activity, shows a fresh search state and starts the search. Kind 1 builds season labels with
 * an extra all-seasons entry at the front and opens an options picker wired to
 * CategorySelectedListener. The String[] and int[] fields are single-element holders, so reading
 * element 0 at click time picks up whatever other code stored there last.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/** Click listener that submits the advanced search form (kind 0) or opens the season picker (kind 1). */
public final class ClickHandler implements View.OnClickListener {
  public final int kind;
  public final MainActivity activity;
  /**
   * Generic slots that onClick casts back by kind. Kind 0 keeps the type, form inputs and lists
   * here; kind 1 keeps the seasons, index holders and labels.
   */
  public final Object subject;
  public final String[] first;
  public final String[] second;
  public final Object fifth;
  public final TextView label;
  public final Object third;
  public final Object fourth;
  public final Object sixth;
  public final Object seventh;

  public ClickHandler(MainActivity activity, String type, String[] sort, String[] order, EditText yearFrom, EditText yearTo, String[] imdbMin, String[] imdbMax, ArrayList genres, ArrayList countries) {
    // Stores yearTo, an EditText, in label, a TextView field. This works because EditText is a
    // TextView, and kind 0 casts it back.
    kind = 0; this.activity=activity;this.subject=type;this.first=sort;this.second=order;this.fifth=yearFrom;this.label=yearTo;this.third=imdbMin;this.fourth=imdbMax;this.sixth=genres;this.seventh=countries;}

  public ClickHandler(MainActivity activity, JSONArray seasons, int[] seasonIndex, int[] episodeIndex, int[] linkIndex, String[] names, String[] values, TextView seasonLabel, TextView episodeLabel, TextView detailLabel) {
    kind = 1; this.activity=activity;this.subject=seasons;this.third=seasonIndex;this.fourth=episodeIndex;this.fifth=linkIndex;this.first=names;this.second=values;this.label=seasonLabel;this.sixth=episodeLabel;this.seventh=detailLabel;}

  @Override public void onClick(View view) {
    switch(kind){
      case 0: {
        String type=(String)subject; ArrayList genres=(ArrayList)sixth; ArrayList countries=(ArrayList)seventh;
        // The current selections are read from element 0 of each holder at click time, not when
        // the handler was built.
        String sort=first[0]; String order=second[0]; String imdbMin=((String[])third)[0]; String imdbMax=((String[])fourth)[0];
        JSONObject filters=new JSONObject();
        // Any JSON exception stops filling at that point, but the partly filled filters object is
        // still stored and used below.
        try{
          String normalized=MainActivity.normalizeType(type);
          filters.put("type",normalized);
          filters.put("sort",MainActivity.valueOrDefault(sort,"latest"));
          filters.put("order",MainActivity.valueOrDefault(order,"DESC"));
          // Year range only applies to movies and only when both inputs exist.
          if("movie".equals(normalized)){
            EditText yearFrom=(EditText)fifth;
            if(yearFrom!=null){
              EditText yearTo=(EditText)label;
              if(yearTo!=null){ MainActivity.putOptional("year_from",yearFrom.getText().toString(),filters); MainActivity.putOptional("year_to",yearTo.getText().toString(),filters); }
            }
          }
          MainActivity.putOptional("imdb_min",imdbMin,filters);
          MainActivity.putOptional("imdb_max",imdbMax,filters);
          MainActivity.putList(filters,"genres",genres);
          MainActivity.putList(filters,"countries",countries);
        }catch(Exception ignored){}
        // The advanced flag and the filters are set on the activity before the state object is
        // built, because the state copies both.
        activity.isAdvancedSearch=true;
        activity.searchFilters=filters;
        JSONObject s=new JSONObject();
        try{
          // The state starts empty: an empty query, no items and a pagination made from (0, 1, 0).
          // It is marked as a submitted advanced search.
          s.put("query",""); s.put("items",new JSONArray()); s.put("pagination",MainActivity.makePagination(0,1,0)); s.put("advanced",activity.isAdvancedSearch); s.put("advanced_submitted",true); s.put("filters",activity.searchFilters);
          JSONObject options=activity.activeOptions; if(options!=null) s.put("options",options);
        }catch(Exception ignored){}
        activity.showAdvancedSearch(s);
        // After the empty state is shown, the search starts from 0 with an empty query.
        activity.isRefreshing5=true; activity.startSearch2(0,"");
        return;
      }
      default: {
        JSONArray seasons=(JSONArray)subject;
        // Has one extra slot, because index 0 is the all-seasons entry and season i goes to i+1.
        // For example, 3 seasons give 4 labels.
        String[] labels=new String[seasons.length()+1];
        labels[0]="همه فصل\u200cها";
        for(int index=0;index<seasons.length();index++) labels[index+1]=MainActivity.seasonTitle(index,seasons.optJSONObject(index));
        // The full labels array goes to the listener along with the index holders and the three
        // labels that it updates.
        activity.showOptions("انتخاب فصل",labels,false,new CategorySelectedListener(activity,(int[])third,(int[])fourth,(int[])fifth,first,second,label,labels,(TextView)sixth,(TextView)seventh));
        return;
      }
    }
  }
}
