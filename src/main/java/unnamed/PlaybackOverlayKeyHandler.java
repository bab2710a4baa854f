/*
 * Builds the leanback playback control actions once and lays them out in a primary and a secondary
 * row to fit the current playback. It also turns remote-control keys into playback commands and
 * focus moves. The constructor installs a PlayerStateListener on the state holder and creates
 * every action; rebuildRows then fills the rows from the state holder's controller. onKey sends
 * events through handleKeyEvent, which matches them against the controls row's actions, and it
 * moves focus itself for D-pad keys. isPlaying is flipped by play and pause keys, resynced by
 * refreshPlayingState, and tied to the overlay's auto-hide by updateOverlayVisibility.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackControlsRow.FastForwardAction;
import androidx.leanback.widget.PlaybackControlsRow.MultiAction;
import androidx.leanback.widget.PlaybackControlsRow.PlayPauseAction;
import androidx.leanback.widget.PlaybackControlsRow.RewindAction;
import androidx.leanback.widget.PlaybackControlsRow.SkipNextAction;
import androidx.leanback.widget.PlaybackControlsRow.SkipPreviousAction;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import java.lang.ref.WeakReference;
import java.util.List;

import org.daldano.androidtv.R;
import org.daldano.androidtv.auth.repository.UserRepository;
import org.daldano.androidtv.ui.playback.PlaybackController;
import org.daldano.androidtv.ui.playback.VideoManager;
import org.daldano.androidtv.ui.playback.overlay.LeanbackOverlayFragment;
import org.daldano.sdk.model.api.BaseItemDto;
import org.daldano.sdk.model.api.ChapterInfo;
import org.daldano.sdk.model.api.MediaStreamType;
import org.koin.java.KoinJavaComponent;

public final class PlaybackOverlayKeyHandler implements View.OnKeyListener {
    /**
     * Shared by every instance. A queued hide message carries only this instance's selfRef, so it
     * does not hold the instance strongly, and removing messages with that token cancels only this
     * instance's pending one.
     */
    public static final HideHandler hideHandler = new HideHandler();
    /**
     * Assigned from outside; rebuildRows and notifyActionChanged use both rows without a null
     * check, so both must be set first.
     */
    public ArrayObjectAdapter primaryRow;
    public ArrayObjectAdapter secondaryRow;
    public LinearLayout progressBarLayout;
    public OverlayHolder overlayHolder;
    /**
     * Must be set before any non-navigation key reaches handleKeyEvent, which uses it without a
     * null check; refreshSeekPosition and updateOverlayVisibility skip their work while it is
     * null.
     */
    public PlaybackControlsRow controlsRow;
    public TimerState timerState;
    public PlaybackSession playbackSession;
    public SeekHelper seekHelper;
    public boolean controlsReady;
    public final Context context;
    /**
     * Local play state, starting false: play and pause keys flip it, and refreshPlayingState
     * overwrites it from the controller.
     */
    public boolean isPlaying;
    public final PlaybackStateHolder stateHolder;
    public final WeakReference selfRef;
    public final SeekClient seekClient;
    public TextView endsAtView;
    public final Handler handler;
    public final PlaybackController controller;
    public final OverlayTask updateTask;
    public final OverlayTask refreshTask;

    public final PlayPauseAction playPauseAction;
    public final RewindAction rewindAction;
    public final FastForwardAction fastForwardAction;
    public final SkipPreviousAction previousAction;
    public final SkipNextAction nextAction;
    public final PopupAction audioTrackAction;
    public final PopupAction subtitleAction;
    public final SettingSelectAction qualityAction;
    public final SettingSelectAction speedAction;
    public final PopupAction zoomAction;
    public final ButtonAction chaptersAction;
    public final ButtonAction previousItemAction;
    public final ButtonAction channelsAction;
    public final ButtonAction guideAction;
    public final ButtonAction recordAction;

    public PlaybackOverlayKeyHandler(final Context context, PlaybackStateHolder stateHolder, PlaybackController controller) {
        this.context = context;
        this.isPlaying = false;
        PlayerStateListener playerStateListener = new PlayerStateListener(this);
        this.stateHolder = stateHolder;
        // Replaces any callback already on the state holder, so only the latest handler hears
        // player state changes.
        stateHolder.callback = playerStateListener;
        this.selfRef = new WeakReference<>(this);
        this.seekClient = new SeekClient(this);
        this.endsAtView = null;
        // The no-argument Handler binds to the calling thread's Looper, so the constructor has to
        // run on a thread that has one, such as the main thread.
        this.handler = new Handler();
        this.controller = controller;
        this.updateTask = new OverlayTask(this, (byte) 0);
        this.refreshTask = new OverlayTask(this, (byte) 1);

        // State 0 is play and state 1 is pause, matching the order of the drawables and labels.
        PlayPauseAction playPause = new PlayPauseAction(context);
        playPause.setDrawables(new Drawable[]{ControlIcons.getStyledDrawable(context, R.styleable.lbPlaybackControlsActionIcons_play),
                ControlIcons.getStyledDrawable(context, R.styleable.lbPlaybackControlsActionIcons_pause)});
        playPause.setIndex(0);
        playPause.setLabels(new String[]{context.getString(R.string.lb_playback_controls_play),
                context.getString(R.string.lb_playback_controls_pause)});
        // handleKeyEvent treats the play/pause, play and pause keys each differently.
        playPause.addKeyCode(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        playPause.addKeyCode(KeyEvent.KEYCODE_MEDIA_PLAY);
        playPause.addKeyCode(KeyEvent.KEYCODE_MEDIA_PAUSE);
        playPauseAction = playPause;

        // Seek actions have a normal and a 2x state; only the first state gets an icon.
        RewindAction rewind = new RewindAction(context);
        // Used to fill the label and the secondary label of the 2x state.
        Integer multiplier = 2;
        Drawable[] rewindDrawables = new Drawable[2];
        rewindDrawables[0] = ControlIcons.getStyledDrawable(context, R.styleable.lbPlaybackControlsActionIcons_rewind);
        // The drawable array must be set before stateCount runs. With its length of 2, both label
        // arrays get 2 slots; with neither drawables nor labels the count would be 0, and writing
        // slot 0 would throw.
        rewind.setDrawables(rewindDrawables);
        rewind.setIndex(0);
        String[] rewindLabels = new String[stateCount(rewind)];
        String rewindLabel = rewindLabels[0] = context.getString(R.string.lb_playback_controls_rewind);
        String[] rewindDescriptions = new String[stateCount(rewind)];
        rewindDescriptions[0] = rewindLabel;
        rewindLabels[1] = context.getResources()
                .getString(R.string.lb_control_display_rewind_multiplier, multiplier);
        rewindDescriptions[1] = context.getResources()
                .getString(R.string.lb_playback_controls_rewind_multiplier, multiplier);
        rewind.setLabels(rewindLabels);
        rewind.setSecondaryLabels(rewindDescriptions);
        // Selecting state 0 again after the label arrays are in place applies the first label and
        // secondary label; the earlier setIndex could only apply the icon.
        rewind.setIndex(0);
        rewind.addKeyCode(KeyEvent.KEYCODE_MEDIA_REWIND);
        rewindAction = rewind;

        // Built the same way as rewind: two states, an icon only on the first, and the second
        // labelled with the same multiplier.
        FastForwardAction fastForward = new FastForwardAction(context);
        Drawable[] fastForwardDrawables = new Drawable[2];
        fastForwardDrawables[0] = ControlIcons.getStyledDrawable(context, R.styleable.lbPlaybackControlsActionIcons_fast_forward);
        fastForward.setDrawables(fastForwardDrawables);
        fastForward.setIndex(0);
        String[] fastForwardLabels = new String[stateCount(fastForward)];
        String fastForwardLabel = fastForwardLabels[0] = context.getString(R.string.lb_playback_controls_fast_forward);
        String[] fastForwardDescriptions = new String[stateCount(fastForward)];
        fastForwardDescriptions[0] = fastForwardLabel;
        fastForwardLabels[1] = context.getResources()
                .getString(R.string.lb_control_display_fast_forward_multiplier, multiplier);
        fastForwardDescriptions[1] = context.getResources()
                .getString(R.string.lb_playback_controls_fast_forward_multiplier, multiplier);
        fastForward.setLabels(fastForwardLabels);
        fastForward.setSecondaryLabels(fastForwardDescriptions);
        fastForward.setIndex(0);
        fastForward.addKeyCode(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        fastForwardAction = fastForward;

        // Single-state actions; the media previous and next keys reach them in handleKeyEvent only
        // while they are in one of the controls row's adapters.
        SkipPreviousAction previous = new SkipPreviousAction(context);
        previous.setIcon(ControlIcons.getStyledDrawable(context, R.styleable.lbPlaybackControlsActionIcons_skip_previous));
        previous.setLabel1(context.getString(R.string.lb_playback_controls_skip_previous));
        previous.addKeyCode(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        previousAction = previous;

        SkipNextAction next = new SkipNextAction(context);
        next.setIcon(ControlIcons.getStyledDrawable(context, R.styleable.lbPlaybackControlsActionIcons_skip_next));
        next.setLabel1(context.getString(R.string.lb_playback_controls_skip_next));
        next.addKeyCode(KeyEvent.KEYCODE_MEDIA_NEXT);
        nextAction = next;

        PopupAction audioTrack = new PopupAction(context, this, (byte) 1);
        audioTrack.setDrawableResource(R.drawable.ic_select_audio);
        audioTrackAction = audioTrack;
        audioTrackAction.setLabels(new String[]{context.getString(R.string.lbl_audio_track)});

        PopupAction subtitle = new PopupAction(context, this, (byte) 0);
        subtitle.setDrawableResource(R.drawable.ic_select_subtitle);
        subtitleAction = subtitle;
        subtitleAction.setLabels(new String[]{context.getString(R.string.lbl_subtitle_track)});

        SharedPreferences settings = KoinJavaComponent.get(SharedPreferences.class);
        // Both settings actions use one class: the quality action is given the SharedPreferences
        // resolved from Koin, and the speed action is given the playback controller.
        qualityAction = new SettingSelectAction(context, this, settings);
        qualityAction.setLabels(new String[]{context.getString(R.string.lbl_quality_profile)});

        speedAction = new SettingSelectAction(context, this, controller);
        speedAction.setLabels(new String[]{context.getString(R.string.lbl_playback_speed)});

        PopupAction zoom = new PopupAction(context, this, (byte) 2);
        zoom.setDrawableResource(R.drawable.ic_aspect_ratio);
        zoomAction = zoom;
        zoomAction.setLabels(new String[]{context.getString(R.string.lbl_zoom)});

        ButtonAction chapters = new ButtonAction(context, this, (byte) 1);
        chapters.setDrawableResource(R.drawable.ic_select_chapter);
        chaptersAction = chapters;
        chaptersAction.setLabels(new String[]{context.getString(R.string.lbl_chapters)});

        ButtonAction previousItem = new ButtonAction(context, this, (byte) 3);
        previousItem.setDrawableResource(R.drawable.ic_previous_episode);
        previousItemAction = previousItem;
        previousItemAction.setLabels(new String[]{context.getString(R.string.lbl_prev_item)});

        ButtonAction channels = new ButtonAction(context, this, (byte) 0);
        channels.setDrawableResource(R.drawable.ic_channel_bar);
        channelsAction = channels;
        channelsAction.setLabels(new String[]{context.getString(R.string.lbl_other_channels)});

        ButtonAction guide = new ButtonAction(context, this, (byte) 2);
        guide.setDrawableResource(R.drawable.ic_guide);
        guideAction = guide;
        guideAction.setLabels(new String[]{context.getString(R.string.lbl_live_tv_guide)});

        // Two states chosen by updateRecordState: index 0 shows the plain icon with the record
        // label, and index 1 shows the red icon with the cancel-recording label.
        ButtonAction record = new ButtonAction(context, this, (byte) 4);
        record.setDrawables(new Drawable[]{context.getDrawable(R.drawable.ic_record),
                context.getDrawable(R.drawable.ic_record_red)});
        record.setIndex(0);
        recordAction = record;
        recordAction.setLabels(new String[]{context.getString(R.string.lbl_record),
                context.getString(R.string.lbl_cancel_recording)});
    }

    // Number of states: icons if present, otherwise labels.
    private static int stateCount(MultiAction action) {
        return action.getActionCount();
    }

    /**
     * Empties both rows and re-adds actions in a fixed order, which is the order they appear on
     * screen. Example: a non-live item with two subtitle streams, one audio stream, no earlier
     * queue entry, no next item and no chapters gives a primary row of play/pause, rewind,
     * fast-forward and subtitles, and a secondary row of speed, quality and zoom.
     */
    public final void rebuildRows() {
        if (this.primaryRow.size() > 0) {
            this.primaryRow.clear();
        }

        if (this.secondaryRow.size() > 0) {
            this.secondaryRow.clear();
        }

        this.primaryRow.add(this.playPauseAction);
        // Row contents follow the state holder's controller, not the controller field given to the
        // constructor.
        PlaybackController playback = this.stateHolder.controller;
        if (!playback.isLiveTv) {
            this.primaryRow.add(this.rewindAction);
            this.primaryRow.add(this.fastForwardAction);
        }

        // Subtitles need at least one subtitle stream; the audio picker needs at least two audio
        // streams, since one leaves nothing to choose.
        if (MediaUtils.getStreamsOfType(playback.getCurrentMediaSource(), MediaStreamType.SUBTITLE).size() > 0) {
            this.primaryRow.add(this.subtitleAction);
        }

        if (MediaUtils.getStreamsOfType(playback.getCurrentMediaSource(), MediaStreamType.AUDIO).size() > 1) {
            this.primaryRow.add(this.audioTrackAction);
        }

        if (playback.isLiveTv) {
            this.primaryRow.add(this.channelsAction);
            this.primaryRow.add(this.guideAction);
        }

        // Live TV adds the previous-item button. The record button is added only when a program is
        // airing and the current user may record, and updateRecordState sets its state as it is
        // added.
        if (playback.isLiveTv) {
            this.secondaryRow.add(this.previousItemAction);
            if (playback.getCurrentItem().getCurrentProgram() != null
                    && UserPermissions.canRecord(((UserRepository) KoinJavaComponent.get(UserRepository.class)).getCurrentUser().getValue())) {
                this.secondaryRow.add(this.recordAction);
                this.updateRecordState();
            }
        }

        // The previous button needs a queue and a queue index of at least 1; index 0 gives -1 and
        // leaves the button out.
        if (playback.queue != null && playback.queueIndex - 1 >= 0) {
            this.secondaryRow.add(this.previousAction);
        }

        if (playback.hasNextItem()) {
            this.secondaryRow.add(this.nextAction);
        }

        List<ChapterInfo> chapters = playback.getCurrentItem().getChapters();
        if (chapters != null && chapters.size() > 0) {
            this.secondaryRow.add(this.chaptersAction);
        }

        // Speed and quality are offered only for non-live playback; zoom is always added, last.
        if (!playback.isLiveTv) {
            this.secondaryRow.add(this.speedAction);
            this.secondaryRow.add(this.qualityAction);
        }

        this.secondaryRow.add(this.zoomAction);
    }


    /**
     * Makes the adapter holding the action rebind just that slot, so a changed icon or label
     * shows. The primary row is checked first, and an action in neither row is ignored.
     */
    public final void notifyActionChanged(Action item) {
        if (this.primaryRow.indexOf(item) >= 0) {
            this.primaryRow.notifyArrayItemRangeChanged(this.primaryRow.indexOf(item), 1);
        } else if (this.secondaryRow.indexOf(item) >= 0) {
            this.secondaryRow.notifyArrayItemRangeChanged(this.secondaryRow.indexOf(item), 1);
        }

    }

    /**
     * Back, escape and D-pad keys always return false here, leaving navigation to onKey. Any other
     * key is matched against the controls row's primary actions, then its secondary ones, so only
     * actions currently in those adapters respond.
     */
    public final boolean handleKeyEvent(View view, int keyCode, final KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK &&
            keyCode != KeyEvent.KEYCODE_ESCAPE &&
            keyCode != KeyEvent.KEYCODE_DPAD_UP &&
            keyCode != KeyEvent.KEYCODE_DPAD_DOWN &&
            keyCode != KeyEvent.KEYCODE_DPAD_LEFT &&
            keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            Action action = controlsRow.getActionForKeyCode(controlsRow.getPrimaryActionsAdapter(), keyCode);
            if (action == null) {
                action = controlsRow.getActionForKeyCode(controlsRow.getSecondaryActionsAdapter(), keyCode);
            }

            // A matched key is consumed on both key down and key up, but it acts only on key down.
            if (action != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Other matched actions, such as rewind or fast-forward, are consumed here
                    // without issuing any command.
                    if (!(action instanceof PlayPauseAction)) {
                        if (action instanceof SkipNextAction) {
                            stateHolder.controller.next();
                        } else if (action instanceof SkipPreviousAction) {
                            stateHolder.controller.previous();
                        }
                    } else {
                        // Play/pause may play or pause. Play only plays and pause only pauses, so a
                        // repeated play key never pauses.
                        boolean isPlayKey = event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY;
                        boolean isPauseKey = event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE;
                        // Example: paused, with isPlaying false, and play/pause pressed.
                        // isPauseKey is true but the pause branch needs isPlaying, so the play
                        // branch runs and isPlaying becomes true.
                        if (isPauseKey && isPlaying) {
                            isPlaying = false;
                            stateHolder.controller.pause();
                        } else if (isPlayKey && !isPlaying) {
                            isPlaying = true;
                            PlaybackController playback = stateHolder.controller;
                            // Resumes from the controller's current position.
                            playback.play(playback.getCurrentPosition());
                        }

                        // Runs on every play-family key down, even one that changed nothing. It
                        // drops this instance's pending hide message 100 and schedules a new one
                        // 2000 ms out.
                        updateOverlayVisibility(isPlaying);
                        hideHandler.removeMessages(100, this.selfRef);
                        hideHandler.sendMessageDelayed(hideHandler.obtainMessage(100, this.selfRef), 2000L);
                    }
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Resyncs the local flag with the controller, e.g. after playback changes outside key
     * handling, then applies it to the overlay.
     */
    public final void refreshPlayingState() {
        this.isPlaying = stateHolder.controller.isPlaying();
        this.updateOverlayVisibility(this.isPlaying);
    }

    public final void refreshSeekPosition() {
        // Skipped while a seek is under way, so the shown position is left untouched then.
        if (!this.seekClient.seeking) {
            // Read once into a local; a row not yet attached leaves nothing to update.
            PlaybackControlsRow controlsRow = this.controlsRow;
            if (controlsRow != null) {
                controlsRow.setCurrentPosition(this.stateHolder.controller.getCurrentPosition());
            }
        }

    }

    public final void updateRecordState() {
        BaseItemDto currentProgram = this.stateHolder.controller.getCurrentItem().getCurrentProgram();
        MultiAction action = this.recordAction;
        // A timer id on the airing program selects state 1, the cancel option; no program or no
        // timer id selects state 0.
        if (currentProgram != null && currentProgram.getTimerId() != null) {
            action.setIndex(1);
        } else {
            action.setIndex(0);
        }

        // Notifies whichever row holds the action, so the new state is rebound.
        this.notifyActionChanged(action);
    }

    /**
     * Shows the wall-clock time playback will end, adjusted for speed. Example: duration
     * 3,600,000, position 600,000 and speed 1.5 give 3,000,000 / 1.5 = 2,000,000, so the end is
     * shown about 33 minutes 20 seconds from now.
     */
    public final void updateEndsAt() {
        // Does nothing without a view or when the duration is below 1.
        if (this.endsAtView != null && this.stateHolder.getDuration() >= 1L) {
            long remaining = this.stateHolder.getDuration()
                    - this.stateHolder.controller.getCurrentPosition();
            PlaybackController controller = this.controller;
            float speed;
            // Speed comes from the player when a video manager exists and is ready. It is 1.0 when
            // that player is not ready, and otherwise the controller's playbackSpeed.
            if (controller.hasVideoManager()) {
                VideoManager videoManager = controller.videoManager;
                speed = !videoManager.isPlayerReady() ? 1.0F : videoManager.player.getPlaybackParameters().speed;
            } else {
                speed = controller.playbackSpeed;
            }
            long millis = Math.round((float) remaining / speed);
            // The rounded value is added as milliseconds to the current local time.
            LocalDateTime endTime = LocalDateTime.now().plus(millis, ChronoUnit.MILLIS);
            String label =
                this.context.getString(
                    R.string.lbl_playback_control_ends,
                    TimeUtils.getTimeFormatter(this.context).format(endTime));
            this.endsAtView.setText(label);
        }
    }

    /**
     * Reflects a play state change in the controls and in the overlay fade timer.
     */
    public final void updateOverlayVisibility(boolean playing) {
        // Does nothing until the controls row exists. On pausing, the shown position is refreshed
        // first, so the paused overlay shows where playback stopped, unless a seek is under way.
        if (this.controlsRow != null) {
            if (!playing) {
                this.refreshSeekPosition();
            }

            OverlayHolder overlayHolder = this.overlayHolder;
            if (overlayHolder != null) {
                LeanbackOverlayFragment fragment = overlayHolder.fragment;

                // The overlay hides itself a while after playing starts, and stays while paused.
                fragment.setControlsOverlayAutoHideEnabled(playing);
            }
        }
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_UP) {
            if (this.handleKeyEvent(v, keyCode, event)) {
                return true;
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int direction;
                switch (keyCode) {
                    // Maps each D-pad key to its View focus direction; any other key is unhandled.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        direction = View.FOCUS_UP;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        direction = View.FOCUS_DOWN;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        direction = View.FOCUS_LEFT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        direction = View.FOCUS_RIGHT;
                        break;
                    default:
                        return false;
                }
                // findFocus searches v and its descendants, so when none of them has focus the key
                // is left unhandled.
                View focused = v.findFocus();
                if (focused != null) {
                    View next = focused.focusSearch(direction);
                    if (next != null && next != focused) {
                        next.requestFocus(direction);
                    }

                    // Consumed even when focusSearch finds no other view, so a press at an edge is
                    // still not passed on.
                    return true;
                }
            }

            // Also reached by ACTION_MULTIPLE events that handleKeyEvent did not match.
            return false;
        } else {
            PlaybackStateHolder stateHolder = this.stateHolder;
            int count = MediaUtils.getStreamsOfType(stateHolder.controller.getCurrentMediaSource(), MediaStreamType.SUBTITLE).size();
            // On key up, the captions key opens the subtitle picker when subtitles exist. The audio
            // track key opens the audio picker when there is more than one audio stream.
            if (count > 0 && keyCode == KeyEvent.KEYCODE_CAPTIONS) {
                this.subtitleAction.onActionClicked(this.controller, stateHolder, this.context, v);
            }

            count = MediaUtils.getStreamsOfType(stateHolder.controller.getCurrentMediaSource(), MediaStreamType.AUDIO).size();
            if (count > 1 && keyCode == KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK) {
                this.audioTrackAction.onActionClicked(this.controller, stateHolder, this.context, v);
            }

            return this.handleKeyEvent(v, keyCode, event);
        }
    }
}
