/*
 * Wraps one Android MediaPlayer behind VideoControl, tracking a PlaybackState and the flags
 * dataSourceSet, prepared, playRequested and active, so play() can be called early and takes
 * effect later from onPrepared or attachSurface. Each data-source setter resets the player through
 * initPlayer, then prepareDataSource applies the source and starts prepareAsync; onPrepared then
 * applies any pending seek before starting playback. AudioFocusHelper callbacks change volume
 * through mute, duckVolume and unmute, which respect the user's muted flag. onPause records the
 * position and registers the player in PlayerRegistry, which can release it when full. resume then
 * unregisters it and, if it was released, re-prepares the saved source at the saved position.
 */
package com.tencent.klevin.ads.widget.video.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.klevin.ads.widget.video.BiddingRequestManager;
import com.tencent.klevin.ads.widget.video.PlaybackState;
import com.tencent.klevin.ads.widget.video.VideoControl;
import com.tencent.klevin.ads.widget.video.VideoControl.VideoInfoListener;
import com.tencent.klevin.ads.widget.video.VideoControl.VideoSeekListener;
import com.tencent.klevin.ads.widget.video.VideoControl.VideoStateListener;
import com.tencent.klevin.ads.widget.video.audio.AudioFocusHelper;
import com.tencent.klevin.ads.widget.video.audio.AudioFocusHelper.FocusCallback;
import com.tencent.klevin.ads.widget.video.audio.VolumeMode;
import com.tencent.klevin.ads.widget.video.source.AssetDataSource;
import com.tencent.klevin.ads.widget.video.source.DataSource;
import com.tencent.klevin.ads.widget.video.source.FileDescriptorDataSource;
import com.tencent.klevin.ads.widget.video.source.MediaDataSourceSource;
import com.tencent.klevin.ads.widget.video.source.PathDataSource;
import com.tencent.klevin.ads.widget.video.source.UriDataSource;
import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.media.cache.ClosableDataSource;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.ArrayBlockingQueue;

public class VideoPlayer implements VideoControl,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Null until initPlayer creates it, and set back to null by releasePlayer and release, so most
     * methods check it first.
     */
    private volatile MediaPlayer mediaPlayer = null;
    private Context context;
    private DataSource dataSource;
    private AudioFocusHelper audioFocusHelper;
    /**
     * Zero until the first prepareDataSource reads the player's session id; later prepares,
     * including on a newly created MediaPlayer, reuse that same id.
     */
    private int audioSessionId;

    private Surface surface = null;
    private SurfaceHolder surfaceHolder = null;

    /** 播放状态 */
    private PlaybackState state;
    /** 播放视频宽度 */
    private int videoWidth;
    /** 播放视频高度 */
    private int videoHeight;

    private Callback callback;
    private VideoStateListener stateListener;
    private VideoInfoListener infoListener;
    private VideoSeekListener seekListener;

    /**
     * Overlay that handleTouch shows or hides and that muteAudio and unmuteAudio ask to refresh
     * its mute state.
     */
    private BiddingRequestManager controller;
    private boolean touchDisabled;
    /**
     * Time of the last accepted touch toggle, used for the 100 ms debounce in handleTouch.
     */
    private long lastToggleTime = 0;
    /**
     * Set when releasePlayer runs, so the next resume() re-prepares the stored data source.
     */
    private boolean needsRestore = false;

    /**
     * Gate checked by play() and onPrepared; while false a play request is remembered but not
     * started.
     */
    private volatile boolean active;
    /**
     * Target of a seek requested before the player was ready; only meaningful while seekPending is
     * true.
     */
    private int seekPosition;
    private boolean seekPending;
    /**
     * Set by onPrepared and cleared by initPlayer, so it describes only the current source.
     */
    private boolean prepared;
    /**
     * Set once a source has been applied without error, and cleared by releasePlayer; play()
     * ignores calls until it is true.
     */
    private boolean dataSourceSet;
    /**
     * Remembers that play() was wanted before preparation finished; pause, deactivate and
     * initPlayer clear it, so a pending prepare will not auto-start.
     */
    private boolean playRequested;
    /**
     * Set by pause() only if the MediaPlayer was really playing, so play() resumes with start()
     * rather than treating it as a fresh start.
     */
    private boolean pausedByFocus = false;

    /**
     * User mute choice; unmute and duckVolume return early while it is true, so focus callbacks
     * cannot bring back audio the user muted.
     */
    private boolean muted;

    /**
     * Keeps the application context rather than the Context passed in, and sets up audio focus
     * before any source exists.
     */
    public VideoPlayer(Context context, Callback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        initAudioFocus();
    }

    /**
     * Process-wide holder of weak references to paused players; registering a player when the
     * queue is at its limit releases the MediaPlayer of the oldest one.
     */
    protected static class PlayerRegistry {

        /**
         * Capacity 16 is never reached in practice, because register evicts an entry once the size
         * equals getMaxPlayers, which is 5.
         */
        private ArrayBlockingQueue<WeakReference<VideoPlayer>> players = null;
        /**
         * Negative means not yet set; getMaxPlayers lazily turns it into 5.
         */
        private int maxPlayers = -1;
        private volatile static PlayerRegistry instance;

        private PlayerRegistry() {
            players = new ArrayBlockingQueue<>(16);
        }

        /**
         * Double-checked locking; the volatile instance field makes the object built inside the
         * lock visible to other threads.
         */
        public static PlayerRegistry getInstance() {
            if (instance == null) {
                synchronized (PlayerRegistry.class) {
                    if (instance == null) {
                        instance = new PlayerRegistry();
                    }
                }
            }
            return instance;
        }

        /**
         * Matches by identity on the referent, removes only the first matching reference, and
         * returns false for null or an unregistered player.
         */
        public boolean unregister(VideoPlayer player) {
            if (player == null) return false;
            WeakReference<VideoPlayer> ref = null;
            for (WeakReference<VideoPlayer> wptr : players) {
                if (player == wptr.get()) {
                    ref = wptr;
                    break;
                }
            }
            if (ref != null) {
                return players.remove(ref);
            } else {
                return false;
            }
        }

        /**
         * Returns false for a null player or a limit of zero. Example: with five players queued, a
         * sixth call polls the head, which is the oldest. It releases that player if it has not
         * been collected, then offers the new reference, so the size stays at 5.
         */
        public boolean register(VideoPlayer player) {
            if (player == null) return false;

            if (getMaxPlayers() == 0) return false;

            // When the queue is full, the oldest player is released to make room
            if (players.size() == getMaxPlayers()) {
                WeakReference<VideoPlayer> ref = players.poll();
                if (ref != null) {
                    VideoPlayer toRelease = ref.get();
                    if (toRelease != null) {
                        toRelease.releasePlayer();
                    }
                }
            }

            WeakReference<VideoPlayer> ref = new WeakReference<>(player);
            return players.offer(ref);
        }

        /**
         * Lazily fixes the limit at 5 on first use.
         */
        private int getMaxPlayers() {
            if (maxPlayers < 0) {
                maxPlayers = 5;
            }
            return maxPlayers;
        }
    }

    /**
     * The event contents are ignored; every touch goes through the same debounced toggle.
     */
    public void onTouch(MotionEvent event) {
        handleTouch();
    }

    public void setTouchDisabled(boolean disabled) {
        touchDisabled = disabled;
    }

    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    /**
     * Only stores the surface; it reaches the MediaPlayer in attachSurface, where it takes
     * priority over a SurfaceHolder.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    /**
     * Needs an existing MediaPlayer. After binding the output, it starts a play() that was
     * requested and deferred, as long as the source is set and prepared.
     */
    public void attachSurface() {
        if (mediaPlayer == null) {
            Logger.debug("KLEVINSDK_VideoPlayer",
                    "MediaPlayer is null, can't open video.");
            return;
        }

        if (surface != null) {
            mediaPlayer.setSurface(surface);
        } else if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }

        if (dataSourceSet && playRequested && prepared) {
            StringBuilder sb = new StringBuilder();
            sb.append(surface != null ? "SurfaceTexture" : "SurfaceHolder");
            sb.append(" is available and play() was called.");
            Logger.debug("KLEVINSDK_VideoPlayer", sb.toString());
            play();
        }
    }

    /**
     * Touches less than 100 ms after the last accepted one are dropped. The timestamp is updated
     * even when there is no controller or touch is disabled.
     */
    public void handleTouch() {
        if (System.currentTimeMillis() - lastToggleTime < 100) return;
        lastToggleTime = System.currentTimeMillis();

        if ((controller != null) && !touchDisabled) {
            if (controller.isShown()) {
                hideController();
            } else {
                showController();
            }
        }
    }

    /**
     * isPlayerReady first, so MediaPlayer.isPlaying is never called on a null player or in
     * UNINITIALIZED or ERROR.
     */
    @Override
    public boolean isPlaying() {
        return isPlayerReady() && mediaPlayer.isPlaying();
    }

    @Override
    public void setDataSource(String path) {
        initPlayer();
        prepareDataSource(new PathDataSource(path));
    }

    /**
     * Without rewind, a still-playing video is seeked to its end and paused; see stopPlayback.
     */
    public void stop() {
        stopPlayback(false, false);
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public void muteAudio() {
        // No-op with no player, after an error, or when already muted; audio focus is given up
        // because nothing is audible.
        if (mediaPlayer == null || (state == PlaybackState.ERROR) || muted) return;
        mute();
        muted = true;
        if (controller != null) {
            controller.updateMuteState();
        }
        releaseAudioFocus();
    }

    @Override
    public void unmuteAudio() {
        if (mediaPlayer == null || (state == PlaybackState.ERROR) || !muted) return;
        // muted is cleared before unmute() because unmute() returns early while muted.
        // requestAudioFocus only acts if the state is PLAY.
        muted = false;
        unmute();
        if (controller != null) {
            controller.updateMuteState();
        }
        requestAudioFocus();
    }

    @Override
    public void setDataSource(MediaDataSource source) {
        // initPlayer runs before the version check, so below API 23 the previous source is still
        // reset and the state becomes UNINITIALIZED.
        initPlayer();
        //调用setDataSource(MediaDataSource dataSource)接口传入MediaDataSource对象，需要在android 6.0系统及以上
        if (Build.VERSION.SDK_INT < 23) return;
        prepareDataSource(new MediaDataSourceSource(source));
    }

    @Override
    public void play() {
        if (!dataSourceSet) {
            return;
        }
        // Recorded after the source check but before the prepared check, so onPrepared or
        // attachSurface can finish the request later.
        playRequested = true;
        if (!prepared) {
            return;
        }

        if (!active) {
            return;
        }

        //防止被重复调用play
        if (state == PlaybackState.PLAY) {
            return;
        }

        if (mediaPlayer == null) {
            return;
        }

        // Resume path: the state is set to PLAY before requestAudioFocus, since that method only
        // requests focus in PLAY.
        if (pausedByFocus || state == PlaybackState.PAUSE) {
            state = PlaybackState.PLAY;
            pausedByFocus = false;
            mediaPlayer.start();
            requestAudioFocus();
            if (stateListener != null) {
                stateListener.onVideoResume();
            }
            return;
        }

        // A finished or stopped video is re-prepared from the stored source. playRequested is set
        // again because initPlayer cleared it, so onPrepared starts playback.
        if (state == PlaybackState.END || state == PlaybackState.STOP) {
            if (dataSource != null) {
                initPlayer();
                prepareDataSource(dataSource);
            }
            playRequested = true;
            return;
        }

        // Fresh start from PREPARED; the state is changed first so the focus request is not
        // skipped.
        state = PlaybackState.PLAY;
        requestAudioFocus();
        mediaPlayer.start();
        if (stateListener != null) {
            stateListener.onVideoStart();
        }
    }

    @Override
    public void pause() {
        // Cleared before the state checks, so even an ignored pause stops a pending prepare from
        // auto-starting.
        playRequested = false;
        if (state == PlaybackState.UNINITIALIZED) {
            Logger.debug("KLEVINSDK_VideoPlayer",
                    "pause() was called but video is not initialized.");
            return;
        }
        if (state == PlaybackState.PREPARED) {
            Logger.debug("KLEVINSDK_VideoPlayer",
                    "pause() was called but video is just prepared, not playing.");
            return;
        }
        if (state == PlaybackState.PAUSE) {
            Logger.debug("KLEVINSDK_VideoPlayer",
                    "pause() was called but video already paused.");
            return;
        }
        if (state == PlaybackState.STOP) {
            Logger.debug("KLEVINSDK_VideoPlayer",
                    "pause() was called but video already stopped.");
            return;
        }
        if (state == PlaybackState.END) {
            Logger.debug("KLEVINSDK_VideoPlayer",
                    "pause() was called but video already ended.");
            return;
        }

        if (mediaPlayer == null) {
            return;
        }

        // Reached from PLAY or ERROR; for a player that is not actually playing, only the state,
        // focus and listener change.
        state = PlaybackState.PAUSE;
        if (mediaPlayer.isPlaying()) {
            pausedByFocus = true;
            mediaPlayer.pause();
        }
        releaseAudioFocus();
        if (stateListener != null) {
            stateListener.onVideoPause();
        }
    }

    /**
     * Returns early unless playback has started and is not already stopped, ended or failed. It
     * seeks and pauses when abandonFocus is true or the player is still playing. needRewind picks
     * 0; otherwise it seeks to getDuration, which already reads the real duration in STOP. For
     * example, a 30000 ms video is seeked to 30000.
     */
    public void stopPlayback(boolean abandonFocus, boolean needRewind) {
        if (state == PlaybackState.UNINITIALIZED ||
                state == PlaybackState.PREPARED ||
                state == PlaybackState.STOP ||
                state == PlaybackState.END ||
                state == PlaybackState.ERROR) return;

        if (mediaPlayer == null) return;

        state = PlaybackState.STOP;
        pausedByFocus = false;
        releaseAudioFocus();
        if (stateListener != null) {
            stateListener.onVideoStop();
        }
        if (abandonFocus || mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(needRewind ? 0 : getDuration());
            mediaPlayer.pause();
            hideController();
        }
        if (abandonFocus) {
            pausedByFocus = false;
        }
    }

    /**
     * When ready, seeks at once and clears any pending seek. Otherwise only the last requested
     * position is kept for onPrepared.
     */
    public void seekTo(int msec) {
        if (isPlayerReady()) {
            mediaPlayer.seekTo(msec);
            seekPending = false;
            seekPosition = 0;
        } else {
            // Remembered and applied once the player is prepared
            seekPending = true;
            seekPosition = msec;
        }
    }

    /**
     * In END it reports the full duration instead of asking the player; when not ready it reports
     * 0.
     */
    @Override
    public int getCurrentPosition() {
        if (isPlayerReady()) {
            if (state == PlaybackState.END) {
                return getDuration();
            }
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (isPlayerReady()) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public PlaybackState getVideoState() {
        return state;
    }

    /**
     * Used by registry eviction. The stored dataSource is kept so restorePlayback can prepare it
     * again.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            state = PlaybackState.UNINITIALIZED;
            needsRestore = true;
            dataSourceSet = false;
        }
    }

    /**
     * Non-null only when the current source was set through setDataSource(MediaDataSource).
     */
    public MediaDataSource getDataSource() {
        if (dataSource != null && dataSource instanceof MediaDataSourceSource) {
            return ((MediaDataSourceSource) dataSource).getMediaDataSource();
        }
        return null;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public String getDataSourcePath() {
        if (dataSource != null && dataSource instanceof PathDataSource) {
            return ((PathDataSource) dataSource).getPath();
        }
        return null;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * initPlayer followed by attachListeners; resetPlayer is the only place this object is
     * registered as the MediaPlayer's listener.
     */
    public void resetPlayer() {
        initPlayer();
        attachListeners();
    }

    /**
     * Runs the restore callback first. seekTo then only records the position, the volume is set to
     * match muted, and the stored source is prepared again.
     */
    private void restorePlayback() {
        if (callback != null) {
            callback.onRestore();
        }

        // While state is UNINITIALIZED, seekTo only records the position, and onPrepared applies
        // it once prepareAsync completes.
        if (savedPosition > 0) {
            seekTo(savedPosition);
        }

        float volume = muted ? 0 : 1;
        mediaPlayer.setVolume(volume, volume);
        if (dataSource != null) {
            prepareDataSource(dataSource);
        }
    }

    public boolean isPlayRequested() {
        return playRequested;
    }

    /**
     * Unregisters so the registry cannot evict a player that is back in use; it restores only if
     * eviction actually released the player.
     */
    public void resume() {
        PlayerRegistry.getInstance().unregister(this);

        if (needsRestore) {
            restorePlayback();
            needsRestore = false;
        }
    }

    /**
     * Position captured by onPause and replayed by restorePlayback; zero means no seek is made.
     */
    private int savedPosition = 0;

    /**
     * The player becomes a candidate for eviction only if a MediaPlayer exists.
     */
    public void onPause() {
        savedPosition = getCurrentPosition();
        if (mediaPlayer != null) {
            PlayerRegistry.getInstance().register(this);
        }
    }

    /**
     * Full teardown; after it the player is UNINITIALIZED. A MediaDataSource that is also a
     * ClosableDataSource is closed.
     */
    public void release() {
        PlayerRegistry.getInstance().unregister(this);
        releaseAudioFocus();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            state = PlaybackState.UNINITIALIZED;
        }
        stateListener = null;
        infoListener = null;
        MediaDataSource dataSource = getDataSource();
        if (dataSource != null && dataSource instanceof ClosableDataSource) {
            ((ClosableDataSource) dataSource).close();
        }
    }

    public void activate() {
        active = true;
    }

    /**
     * Clears playRequested as well, so a prepare that finishes later does not start playback.
     */
    public void deactivate() {
        playRequested = false;
        active = false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The guard keeps focus release and onVideoComplete to one call per ending.
        if (state != PlaybackState.END) {
            state = PlaybackState.END;
            Logger.debug("KLEVINSDK_VideoPlayer",
                    "Video is ended.");
            releaseAudioFocus();
            if (stateListener != null) {
                stateListener.onVideoComplete();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only the first error is logged and reported. Returning true marks it handled, so
        // MediaPlayer does not go on to call OnCompletionListener.
        if (state == PlaybackState.ERROR) {
            return true;
        }

        state = PlaybackState.ERROR;
        StringBuilder sb = new StringBuilder();
        sb.append("Video encountered error, what = ")
                .append(what)
                .append(", extra = ")
                .append(extra);
        Logger.error("KLEVINSDK_VideoPlayer", sb.toString());
        releaseAudioFocus();
        notifyError(what, extra);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (infoListener != null) {
            infoListener.onInfo(what, extra);
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        state = PlaybackState.PREPARED;
        prepared = true;
        Logger.debug("KLEVINSDK_VideoPlayer",
                "Video is prepared.");
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        if (stateListener != null) {
            stateListener.onVideoPrepared();
        }
        // The pending seek is applied before play() so playback starts from the saved position.
        // state is PREPARED here, so seekTo seeks immediately.
        if (seekPending) {
            Logger.debug("KLEVINSDK_VideoPlayer",
                    "Player is prepared and seekTo() was called.");
            seekTo(seekPosition);
        }
        if (playRequested && active) {
            Logger.debug("KLEVINSDK_VideoPlayer",
                    "Player is prepared and play() was called.");
            play();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (seekListener != null) {
            int currentPosition = 0;
            if (mp == null) {
                mp = mediaPlayer;
            }
            if (mp != null) {
                currentPosition = mp.getCurrentPosition();
            }
            seekListener.onSeekComplete(currentPosition);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        if (videoWidth != 0 && videoHeight != 0 && callback != null) {
            callback.onVideoSizeChanged(videoWidth, videoHeight);
        }
    }

    private void mute() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0.0f, 0.0f);
        }
    }

    /**
     * Returns while muted so focus callbacks cannot override the user's mute.
     */
    private void unmute() {
        if (mediaPlayer == null || muted) return;
        mediaPlayer.setVolume(1.0f, 1.0f);
    }

    private void duckVolume() {
        // Sets half volume on both channels unless muted.
        if (mediaPlayer == null || muted) return;
        mediaPlayer.setVolume(0.5f, 0.5f);
    }

    private void showController() {
        if (controller != null) {
            controller.show();
        }
    }

    private void hideController() {
        if (controller != null) {
            controller.hide();
        }
    }

    private void releaseAudioFocus() {
        if (audioFocusHelper != null) {
            audioFocusHelper.abandonFocus();
        }
    }

    private void requestAudioFocus() {
        // Focus is requested only for audible playback, which is why callers set PLAY before
        // calling it.
        if (muted || state != PlaybackState.PLAY) return;
        if (audioFocusHelper != null) {
            audioFocusHelper.requestFocus(true);
        }
    }

    private void bindController() {
        // Binds only when a MediaPlayer exists.
        if (mediaPlayer != null && controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    /**
     * Reuses an existing MediaPlayer through reset() instead of creating a new one, and clears
     * every per-source flag and the pending seek.
     */
    private void initPlayer() {
        Logger.info("KLEVINSDK_VideoPlayer",
                "initPlayer");
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        videoWidth = 0;
        videoHeight = 0;
        prepared = false;
        playRequested = false;
        pausedByFocus = false;
        seekPending = false;
        seekPosition = 0;
        state = PlaybackState.UNINITIALIZED;
    }

    /**
     * Loss, transient loss and duck are all given the same VOLUME_OFF mode.
     */
    private void initAudioFocus() {
        audioFocusHelper = new AudioFocusHelper(context, new AudioFocusListener());
        audioFocusHelper.setFocusGain(2);
        audioFocusHelper.setStreamType(3);
        audioFocusHelper.setLossVolumeMode(VolumeMode.VOLUME_OFF);
        audioFocusHelper.setTransientLossVolumeMode(VolumeMode.VOLUME_OFF);
        audioFocusHelper.setDuckVolumeMode(VolumeMode.VOLUME_OFF);
    }

    private void attachListeners() {
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    private void prepareDataSource(DataSource source) {
        // Stored before anything can fail, so play() and restorePlayback can prepare it again.
        // mediaPlayer must be non-null, which every caller ensures through initPlayer.
        dataSource = source;
        try {
            if (audioSessionId != 0) {
                mediaPlayer.setAudioSessionId(audioSessionId);
            } else {
                audioSessionId = mediaPlayer.getAudioSessionId();
            }
            source.applyTo(mediaPlayer);
            dataSourceSet = true;
            prepare();
        } catch (IllegalStateException e) {
            state = PlaybackState.ERROR;
            notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IOException e) {
            state = PlaybackState.ERROR;
            notifyError(MediaPlayer.MEDIA_ERROR_IO, 0);
        }
    }

    public void setStateListener(VideoStateListener listener) {
        stateListener = listener;
    }

    private void notifyError(int what, int extra) {
        if (stateListener != null) {
            stateListener.onVideoError(what, extra);
        }
    }

    /**
     * Asynchronous; the result arrives in onPrepared or onError. Keeping the screen on while
     * playing is only set when output goes through a SurfaceHolder.
     */
    private void prepare() {
        if (mediaPlayer == null) {
            return;
        }
        audioFocusHelper.attachPlayer(mediaPlayer);
        if (surfaceHolder != null) {
            mediaPlayer.setScreenOnWhilePlaying(true);
        }
        mediaPlayer.prepareAsync();
    }

    public void setUriDataSource(Uri uri) {
        initPlayer();
        prepareDataSource(new UriDataSource(context, uri));
    }

    public void setAssetDataSource(AssetFileDescriptor afd) {
        initPlayer();
        prepareDataSource(new AssetDataSource(afd));
    }

    public void setFileDataSource(FileDescriptor fd) {
        initPlayer();
        prepareDataSource(new FileDescriptorDataSource(fd));
    }

    /**
     * Hides the new controller first; it is bound only if a MediaPlayer already exists.
     */
    public void setController(BiddingRequestManager controller) {
        this.controller = controller;
        hideController();
        bindController();
    }

    public void setInfoListener(VideoInfoListener listener) {
        infoListener = listener;
    }

    public void setSeekListener(VideoSeekListener listener) {
        seekListener = listener;
    }

    /**
     * PREPARED, PLAY, PAUSE, STOP and END count as ready, so player queries are allowed in all of
     * them.
     */
    private boolean isPlayerReady() {
        return mediaPlayer != null
                && state != PlaybackState.ERROR
                && state != PlaybackState.UNINITIALIZED;
    }

    /**
     * onRestore is called at the start of restorePlayback, before the saved position and source
     * are applied again.
     */
    public interface Callback {
        void onVideoSizeChanged(int width, int height);

        void onRestore();
    }

    /**
     * Bridges AudioFocusHelper to the player. Pause and resume requests are only logged, while
     * volume changes go through mute, duckVolume and unmute.
     */
    private class AudioFocusListener implements FocusCallback {

        @Override
        public void onPauseRequested() {
            Logger.debug("KLEVINSDK_VideoPlayer",
                    "need pause player");
        }

        @Override
        public void onDuck() {
            duckVolume();
        }

        @Override
        public void onVolumeRestored() {
            unmute();
        }

        @Override
        public void onFocusRequestFailed() {
            Logger.debug("KLEVINSDK_VideoPlayer",
                    "request audio focus failed");
        }

        @Override
        public void onFocusRequestGranted() {
            Logger.debug("KLEVINSDK_VideoPlayer",
                    "request audio focus success");
            // unmute() does nothing while the user has muted, so gaining focus does not bring
            // audio back.
            unmute();
        }

        @Override
        public void onResumeRequested() {
            Logger.debug("KLEVINSDK_VideoPlayer",
                    "need resume player");
        }

        @Override
        public void onFocusGainDelayed() {
            Logger.debug("KLEVINSDK_VideoPlayer",
                    "gain audio focus delayed");
            unmute();
        }

        @Override
        public void onMuteRequested() {
            // Silences the player without setting muted, so a later onVolumeRestored or focus
            // grant can restore the volume.
            mute();
        }
    }
}
