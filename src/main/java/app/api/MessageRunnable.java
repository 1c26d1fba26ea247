/*
 * A Runnable that sends one analytics event through the PlayerController reached via
 * target.player.playerImpl.controller, stamped with that controller's currentEventTime().
 * messageType chooses both the event id and its payload object. Each constructor fixes messageType
 * together with the target dispatcher, so the choice is made at construction and run() only
 * dispatches.
 */
package app.api;

import app.analytics.MessageData;
import app.analytics.PlayerController;
import app.events.EventAction;
import app.media.AudioFormatInfo;
import app.player.DecoderEvaluation;
import app.player.ExoPlayerImpl;
import app.util.MediaUtil;

public final class MessageRunnable implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 8 have their own case, and anything else, including
     * 9, falls to default and sends event 1011.
     */
    public final int messageType;
    public final EventDispatcher target;

    /**
     * Fixes type 6, which run() sends as event 1008 with EventAction(23).
     */
    public MessageRunnable(EventDispatcher dispatcher, String audioSessionId, long uid, long codecsString) {
        this.messageType = 6;
        this.target = dispatcher;
    }

    /**
     * Fixes type 5, which run() sends as event 1009 with MessageData(7).
     */
    public MessageRunnable(EventDispatcher dispatcher, AudioFormatInfo audioFormatInfo, DecoderEvaluation decoderEvaluation) {
        this.messageType = 5;
        this.target = dispatcher;
    }

    /**
     * Fixes type 9, which reaches the default branch: event 1011 with MessageData(16).
     */
    public MessageRunnable(EventDispatcher dispatcher, int count, long uid, long codecsString) {
        this.messageType = 9;
        this.target = dispatcher;
    }

    /**
     * Fixes type 8, which run() sends as event 1010 with EventAction(21).
     */
    public MessageRunnable(EventDispatcher dispatcher, long timestamp) {
        this.messageType = 8;
        this.target = dispatcher;
    }

    /**
     * The caller picks the type directly. For example, 2 gives event 1032 with MessageData(9), and
     * 4 gives event 1014 with MessageData(12).
     */
    public MessageRunnable(EventDispatcher target, Object obj, int messageType) {
        this.messageType = messageType;
        this.target = target;
    }

    @Override
    public final void run() {
        // The mapping is 0 to 1007, 1 to 1031, 2 to 1032, 3 to 1029, 4 to 1014, 5 to 1009, 6 to
        // 1008, 7 to 1012 and 8 to 1010. Each case reads the controller afresh from the dispatcher
        // at run time, not at construction.
        switch (this.messageType) {
            case 0:
                EventDispatcher eventDispatcher = this.target;
                int i = MediaUtil.apiLevel;
                ExoPlayerImpl exoPlayerImpl = eventDispatcher.player.playerImpl;
                // Calling getClass() throws NullPointerException when playerImpl is null, so the
                // failure surfaces here before controller is read.
                exoPlayerImpl.getClass();
                PlayerController playerController = exoPlayerImpl.controller;
                // currentEventTime() is evaluated on the running thread just before sending, so
                // the timestamp reflects when the task runs, not when it was posted.
                playerController.sendEvent(playerController.currentEventTime(), 1007, new EventAction(10));
                return;
            case 1:
                EventDispatcher eventDispatcher2 = this.target;
                int i2 = MediaUtil.apiLevel;
                PlayerController playerController2 = eventDispatcher2.player.playerImpl.controller;
                playerController2.sendEvent(playerController2.currentEventTime(), 1031, new MessageData(0));
                return;
            case 2:
                EventDispatcher eventDispatcher3 = this.target;
                int i3 = MediaUtil.apiLevel;
                PlayerController playerController3 = eventDispatcher3.player.playerImpl.controller;
                playerController3.sendEvent(playerController3.currentEventTime(), 1032, new MessageData(9));
                return;
            case 3:
                EventDispatcher eventDispatcher4 = this.target;
                int i4 = MediaUtil.apiLevel;
                PlayerController playerController4 = eventDispatcher4.player.playerImpl.controller;
                playerController4.sendEvent(playerController4.currentEventTime(), 1029, new MessageData(10));
                return;
            case 4:
                EventDispatcher eventDispatcher5 = this.target;
                int i5 = MediaUtil.apiLevel;
                PlayerController playerController5 = eventDispatcher5.player.playerImpl.controller;
                playerController5.sendEvent(playerController5.currentEventTime(), 1014, new MessageData(12));
                return;
            case 5:
                EventDispatcher eventDispatcher6 = this.target;
                int i6 = MediaUtil.apiLevel;
                ExoPlayerImpl exoPlayerImpl2 = eventDispatcher6.player.playerImpl;
                exoPlayerImpl2.getClass();
                PlayerController playerController6 = exoPlayerImpl2.controller;
                playerController6.sendEvent(playerController6.currentEventTime(), 1009, new MessageData(7));
                return;
            case 6:
                EventDispatcher eventDispatcher7 = this.target;
                int i7 = MediaUtil.apiLevel;
                PlayerController playerController7 = eventDispatcher7.player.playerImpl.controller;
                playerController7.sendEvent(playerController7.currentEventTime(), 1008, new EventAction(23));
                return;
            case 7:
                EventDispatcher eventDispatcher8 = this.target;
                int i8 = MediaUtil.apiLevel;
                PlayerController playerController8 = eventDispatcher8.player.playerImpl.controller;
                playerController8.sendEvent(playerController8.currentEventTime(), 1012, new EventAction(12));
                return;
            case 8:
                EventDispatcher eventDispatcher9 = this.target;
                int i9 = MediaUtil.apiLevel;
                PlayerController playerController9 = eventDispatcher9.player.playerImpl.controller;
                playerController9.sendEvent(playerController9.currentEventTime(), 1010, new EventAction(21));
                return;
            // This branch catches type 9 and every value outside 0 to 8.
            default:
                EventDispatcher eventDispatcher10 = this.target;
                int i10 = MediaUtil.apiLevel;
                PlayerController playerController10 = eventDispatcher10.player.playerImpl.controller;
                playerController10.sendEvent(playerController10.currentEventTime(), 1011, new MessageData(16));
                return;
        }
    }
}
