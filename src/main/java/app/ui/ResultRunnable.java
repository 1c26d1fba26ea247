/*
 * Opens a detail view followed by its comments. Kind 0 uses the list detail and comment list, and
 * any other kind uses the post detail and comments. Both paths push a copy of the current
 * navigation entry, with its third argument set to 0, onto the back stack. They then mirror its
 * label and data into the current page fields before opening the comments. Finally they scroll to
 * the comment named by the payload data and scroll to 0.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import app.api2.ApiPayload;

import org.json.JSONObject;

public final class ResultRunnable implements Runnable {
  public final int kind;
  public final MainActivity activity;
  public final JSONObject item;
  public final JSONObject options;
  public final ApiPayload info;

  public ResultRunnable(
      MainActivity activity, JSONObject item, JSONObject options, ApiPayload info, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.item = item;
    this.options = options;
    this.info = info;
  }

  @Override
  public void run() {
    switch (kind) {
      case 0: {
        activity.showListDetail(item);
        // Push a copy of the current navigation entry before opening the comments.
        ListAdapter nav = activity.createNavEntry();
        int depth = nav.depth;
        String label = nav.label;
        JSONObject data = nav.data;
        // The new entry keeps label, data and depth from the created entry but passes 0 as its
        // third value.
        ListAdapter navBase = new ListAdapter(label, data, 0, depth);
        activity.backStack.add(navBase);
        // currentPage7 and currentData are set to the pushed entry's own values.
        activity.currentPage7 = label;
        activity.currentData = data;
        activity.openCommentList(options, false);
        activity.scrollToFocusedComment(info.data);
        activity.scrollTo(0);
        return;
      }
      default: {
        activity.showPostDetail(item);
        // Same back-stack sequence as kind 0, but used for a post.
        ListAdapter nav = activity.createNavEntry();
        int depth = nav.depth;
        String label = nav.label;
        JSONObject data = nav.data;
        ListAdapter navBase = new ListAdapter(label, data, 0, depth);
        activity.backStack.add(navBase);
        activity.currentPage7 = label;
        activity.currentData = data;
        activity.showComments(options, false);
        activity.scrollToFocusedComment(info.data);
        activity.scrollTo(0);
        return;
      }
    }
  }
}
