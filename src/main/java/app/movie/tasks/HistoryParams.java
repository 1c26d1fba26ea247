package app.movie.tasks;

/** What a back-stack entry loads again (HistoryCallback as a task factory): the post or list id, its page and flags. */
public final class HistoryParams {
    public final int id;
    public final int page;
    public final boolean refresh;
    public final boolean paginate;

    public HistoryParams(int id, int page, boolean refresh, boolean paginate) {
        this.id = id;
        this.page = page;
        this.refresh = refresh;
        this.paginate = paginate;
    }
}
