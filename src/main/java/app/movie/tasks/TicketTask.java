/*
 * Mode 0, set by the first constructor, fetches a ticket by the title string and posts the
 * response data to ListDialogTask with the linked ticket, or MainActivityTask3 on failure. Mode 1
 * runs directly on the calling thread and shows the ticket in a failure state.
 */
package app.movie.tasks;

import app.api2.ApiPayload;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class TicketTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final JSONObject ticket;
    public final String title;

    public TicketTask(MainActivity mainActivity, String str, JSONObject linked) {
        mode = 0;
        this.activity = mainActivity;
        this.title = str;
        this.ticket = linked;
    }

    public TicketTask(MainActivity mainActivity, JSONObject jSONObject, String str) {
        mode = 1;
        this.activity = mainActivity;
        this.ticket = jSONObject;
        this.title = str;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:

                try {
                    final ApiPayload response = this.activity.api.fetchTicket(this.title);
                    final JSONObject data = response.data;
                    final ListDialogTask action = new ListDialogTask(this.activity, this.ticket, data, 0);
                    this.activity.runOnUiThread(action);
                } catch (Exception e) {
                    this.activity.runOnUiThread(new MainActivityTask3(this.activity, 15));
                }
                break;
            default:

                // In this mode title holds an error message, and the fixed ticket-failure text is
                // the fallback given to messageOr.
                final String message = MainActivity.messageOr(this.title, "دریافت تیکت ناموفق بود.");
                this.activity.showTicket(MainActivity.ticketState(this.ticket, false, true, message));
                break;
        }
    }
}
