/*
 * Singleton around one MediaPlayer that does setup, surface changes and release on a background
 * HandlerThread. PlayerHandler handles the codes: 0 prepares a DataSource, 1 sets or clears a
 * Surface, 2 releases the player. Each MediaPlayer callback is reposted through mainHandler and
 * forwarded to the registered listener, cast to BaseVideoPlayer. videoWidth and videoHeight are
 * shared with AspectRatioTextureView's measurement, and playback starts from onPrepared only while
 * the player is still in state 1.
 */
package com.dormelor.sdk.library;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class PlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener {
    public static PlayerManager instance;

    // 宿主线程
    public Handler mainHandler = null;
    /**
     * Written in onVideoSizeChanged and reset to 0 whenever a new source is prepared;
     * AspectRatioTextureView treats 0 as "no size known".
     */
    public int videoWidth = 0, videoHeight = 0;
    public PlayerListener listener = null;
    public PlayerHandler handler;
    public HandlerThread handlerThread;
    /**
     * Replaced on every prepare message, so a reference kept from before then points at a released
     * player.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();

    public PlayerManager() {
        // 创建一个子线程
        handlerThread = new HandlerThread("JieCaoVideoPlayer");
        // The thread is started before getLooper, which waits for its Looper; every PlayerHandler
        // message therefore runs on this one thread, in order.
        handlerThread.start();
        // 让handler在子线程执行
        handler = new PlayerHandler(handlerThread.getLooper());
        // 初始化 mainHandler
        mainHandler = new Handler();
    }

    /**
     * The constructor's new Handler() binds mainHandler to the Looper of the thread making the
     * first getInstance call, so that thread must have one, and all listener callbacks later run
     * there.
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public void release() {
        // Release is queued like the other commands, so it runs on the player thread after any
        // prepare or surface change already pending.
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    /**
     * 注意，MediaPlayer的方法最好都在同一个线程内，接口回调函数时在子线程内，所以要切换到主线程内
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    int state = ((BaseVideoPlayer) listener).currentState;
                }
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    ((BaseVideoPlayer) listener).onPlayerStop();
                }
            }
        });

    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    BaseVideoPlayer player = (BaseVideoPlayer) listener;
                    Log.e("JieCaoVideoPlayer", "onError " + what + " - " + extra + " [" + player.hashCode() + "] ");
                    // Error codes 38 and -38 are only logged, while any other code moves the
                    // player to state 7. Returning true marks the error as handled, so MediaPlayer
                    // does not also call onCompletion.
                    if (what != 38 && what != -38) {
                        player.setStateAndUi(7);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    BaseVideoPlayer player = (BaseVideoPlayer) listener;
                    Log.i("JieCaoVideoPlayer", "onInfo what - " + what + " extra - " + extra);
                    player.onInfo();
                    String message;
                    // 701 and 702 are the buffering start and end codes named in the log text; any
                    // other code returns after player.onInfo() with no state change. Returning
                    // false from onInfo reports the event as unhandled.
                    if (what == 701) {
                        // 缓冲开始时记住当前状态，缓冲结束后恢复
                        BaseVideoPlayer.stateBeforeBuffering = player.currentState;
                        player.setStateAndUi(3);
                        message = "MEDIA_INFO_BUFFERING_START";
                    } else {
                        if (what != 702) {
                            return;
                        }
                        player.setStateAndUi(BaseVideoPlayer.stateBeforeBuffering);
                        message = "MEDIA_INFO_BUFFERING_END";
                    }
                    Log.i("JieCaoVideoPlayer", message);
                }
            }
        });
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    BaseVideoPlayer player = (BaseVideoPlayer) listener;
                    // 仅在仍处于准备状态时开始播放
                    if (player.currentState == 1) {
                        // Starts whichever MediaPlayer the singleton holds at that moment, not
                        // necessarily mp.
                        PlayerManager.getInstance().mediaPlayer.start();
                        player.onPlayerStart();
                        player.setStateAndUi(2);
                    }
                }
            }
        });
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // 拖动完成时无需处理
                }
            }
        });
    }

    @Override
    public void onVideoSizeChanged(final MediaPlayer mp, int width, int height) {
        // Sizes are read from the player rather than the arguments and are stored before the post,
        // and a relayout is requested only once both are nonzero.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    int currentWidth = PlayerManager.getInstance().videoWidth;
                    int currentHeight = PlayerManager.getInstance().videoHeight;
                    if (currentWidth != 0 && currentHeight != 0) {
                        ((BaseVideoPlayer) listener).textureView.requestLayout();
                    }
                }
            }
        });
    }

    public class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Case 0 expects msg.obj to be a DataSource; it releases and replaces the player and
            // zeroes the video size, so the texture view falls back to default sizing until the
            // new size arrives.
            switch (msg.what) {
                case 0:
                    try {
                        videoWidth = 0;
                        videoHeight = 0;
                        mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // Looked up by reflection. Any exception is printed and reported through
                        // onError, prepareAsync is skipped, and no onPrepared follows for this source.
                        @SuppressLint("PrivateApi") Method setDataSourceFromResource = MediaPlayer.class.getDeclaredMethod("setDataSource", String.class, Map.class);
                        // Opens url with the given headers; looping is read from the same object
                        // on the next line.
                        setDataSourceFromResource.invoke(mediaPlayer, ((DataSource) msg.obj).url, ((DataSource) msg.obj).headers);
                        mediaPlayer.setLooping(((DataSource) msg.obj).looping);
                        mediaPlayer.setOnPreparedListener(PlayerManager.this);
                        mediaPlayer.setOnCompletionListener(PlayerManager.this);
                        mediaPlayer.setOnBufferingUpdateListener(PlayerManager.this);
                        mediaPlayer.setScreenOnWhilePlaying(true);
                        mediaPlayer.setOnSeekCompleteListener(PlayerManager.this);
                        mediaPlayer.setOnErrorListener(PlayerManager.this);
                        mediaPlayer.setOnInfoListener(PlayerManager.this);
                        mediaPlayer.setOnVideoSizeChangedListener(PlayerManager.this);
                        // prepareAsync returns at once, and playback starts only later, in
                        // onPrepared, through mainHandler.
                        mediaPlayer.prepareAsync();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        // onError is called here on the player thread but still posts to
                        // mainHandler; MEDIA_ERROR_UNKNOWN is neither 38 nor -38, so the listener
                        // moves to state 7.
                        onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                    break;
                case 1:
                    // Case 1: a null obj detaches the surface, and a non-null obj must be a
                    // Surface, attached only if still valid; otherwise the previous surface stays.
                    if (msg.obj == null) {
                        PlayerManager.getInstance().mediaPlayer.setSurface(null);
                    } else {
                        Surface surface = (Surface) msg.obj;
                        if (surface.isValid()) {
                            PlayerManager.getInstance().mediaPlayer.setSurface(surface);
                        }
                    }
                    break;
                case 2:
                    // Case 2 releases without creating a replacement, so a fresh MediaPlayer
                    // exists again only after the next case 0 message.
                    mediaPlayer.release();
                    break;
            }
        }
    }

    /**
     * Carries a case 0 request: url and headers go to setDataSource and looping to setLooping. As
     * a non-static inner class it is created through a PlayerManager instance.
     */
    public class DataSource {
        public String url;
        public Map<String, String> headers;

        public boolean looping;

        public DataSource(String url, Map<String, String> headers, boolean looping) {
            this.url = url;
            this.headers = headers;
            this.looping = looping;
        }
    }

    /**
     * Declares no methods; every callback casts the listener to BaseVideoPlayer, so a listener of
     * any other type throws ClassCastException on the main thread.
     */
    public interface PlayerListener {

    }
}
