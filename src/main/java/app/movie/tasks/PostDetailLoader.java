package app.movie.tasks;

/* The types of the item-binding half below, which no app code calls (README):
import common.LoadCallback;
import models.StateHolder;
import views.ItemSource;
import views.ItemState;
import views.ItemTarget;
*/

import net.dorrorel.movie.MainActivity;

/**
 * Depending on the path, owner is a MainActivity, a StateHolder or an ItemSource. createTask and
 * onResult cast it accordingly.
 */
public final class PostDetailLoader implements TaskFactory {

    public final int kind;

    public final Object owner;

    public final int postId;

    public PostDetailLoader(int postId, int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.postId = postId;
    }

    @Override
    public Runnable createTask(CancelableRequest cancelable) {
        MainActivity mainActivity = (MainActivity) this.owner;
        // Loads postId using the request's key and cancellation signal and wraps the returned data
        // in a mode-18 runnable.
        return new ActionTask4(mainActivity, cancelable.listener.loadPost(this.postId, (String) cancelable.value, cancelable.cancellationSignal).data, 18);
    }

    /* The item-binding callback (LoadCallback over views.ItemTarget): no app code calls it and its types exist nowhere,
       so it stays out of the build, unchanged (README).
    @Override
    public void onResult(Object obj) {
        ItemTarget itemTarget = (ItemTarget) obj;
        // Kind 1 selects postId as an index; every other kind binds owner as the item source.
        switch (this.kind) {
            case 1: {
                ItemState state = ((StateHolder) this.owner).state;
                itemTarget.selectIndex(this.postId);
                return;
            }
            default:
                itemTarget.bindItem((ItemSource) this.owner, this.postId);
                return;
        }
    }
    */
}
