/*
 * Shows an app-wall entry inside a container supplied by the host and opens the wall when it is
 * tapped. The constructor reads the option map and keeps the container and its context as weak
 * references. loadEntry then posts message 0 to set up the views, posts message 1 to show any
 * cached entry, requests fresh entry JSON that comes back as message 2, and installs a click
 * listener. A tap runs handleClick, which posts message 3, which calls launchWall and then
 * startWallActivity. All view work runs on the main-looper handler in the order the messages were
 * sent. That handler and the image callback share the handle image, the new-tip area and two
 * KeyValueCache keys built from the app id and unit id.
 */
package com.mbridge.msdk.appwall.entry;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.appwall.bean.EntryInfo;
import com.mbridge.msdk.appwall.report.WallReporter;
import com.mbridge.msdk.appwall.request.EntryRequest;
import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.same.image.ImageLoader;
import com.mbridge.msdk.foundation.same.image.ImageLoaderListener;
import com.mbridge.msdk.foundation.same.net.response.JsonResponseHandler;
import com.mbridge.msdk.foundation.storage.cache.KeyValueCache;
import com.mbridge.msdk.foundation.tools.LogUtil;
import com.mbridge.msdk.setting.Setting;
import com.mbridge.msdk.setting.SettingManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class WallEntry {

    private static final String TAG = "a";
    /**
     * Caller-supplied options; launchWall writes "type" into this same map before it is forwarded
     * as intent extras.
     */
    public Map<String, Object> params;
    /**
     * Weak so that this entry does not keep the host's context alive; every use checks get() for
     * null first.
     */
    private WeakReference<Context> contextRef;
    /**
     * the common entry views, such as the image view of handler
     */
    public ImageView handleImage;
    private Resources resources;
    private String placementId;
    private String unitId;
    public ViewGroup newTipArea;
    private WallReporter reporter;
    public WeakReference<ViewGroup> containerRef;
    /**
     * Either the host's own view from the "wall_entry" option or the view inflated by message 0.
     */
    public View entryView;

    /**
     * Message 0 prepares the views, 1 shows the cached entry, 2 applies a fresh server response
     * and 3 handles a tap. Each runs on the main thread in the order it was sent.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// With a non-null root, View.inflate attaches the layout to the container and
				// returns the container, so entryView then refers to the container itself.
				if (entryView == null) {
					if (contextRef != null && contextRef.get() != null && containerRef != null && containerRef.get() != null) {
						entryView = View.inflate(contextRef.get(), contextRef.get().getResources().getIdentifier("mbridge_wall_layout_handler_entry", "layout",  SdkController.getInstance().getPackageName()), containerRef.get());
					}
				} else {
					// A host-supplied view is added only if it has no parent yet; either way the
					// container is tagged "cs" to mark that the view came from the host.
					if(entryView != null && entryView.getParent() == null ) {
                        if(containerRef != null && containerRef.get() != null) {
                            containerRef.get().addView(entryView);
                            containerRef.get().setTag("cs");
                        }
                    }else {
                        if(containerRef != null && containerRef.get() != null) {
                            containerRef.get().setTag("cs");
                        }
                    }
				}
				newTipArea = null;
				if (containerRef != null && containerRef.get() != null){
				    // The "cs" tag selects tag-based lookup for host views; an inflated SDK layout
				    // is searched by resource ids resolved by name in the SDK package.
				    if(containerRef.get().getTag() != null && containerRef.get().getTag().toString().equals("cs")){
                        if (entryView != null) {
                            // A host view that is itself an ImageView serves as the handle, and
                            // there is then no new-tip area.
                            if (entryView instanceof ImageView) {
                                    handleImage = (ImageView) entryView;
                            } else {
                                handleImage = (ImageView) entryView.findViewWithTag("imageview");
                                newTipArea = (ViewGroup) entryView.findViewWithTag("newtip");
                            }
                        }
                    }else{
                        if (contextRef != null && contextRef.get() != null ) {
                            handleImage = (ImageView) entryView.findViewById(contextRef.get().getResources().getIdentifier("mbridge_handle_imageview", "id", SdkController.getInstance().getPackageName()));
                            ImageView newTipIV = (ImageView) entryView.findViewById(contextRef.get().getResources().getIdentifier("mbridge_handle_newtip_iv", "id",  SdkController.getInstance().getPackageName()));
                            newTipIV.setImageResource(contextRef.get().getResources().getIdentifier("mbridge_wall_new_tip", "drawable",  SdkController.getInstance().getPackageName()));
                            newTipArea = (ViewGroup) entryView.findViewById(contextRef.get().getResources().getIdentifier("mbridge_handle_newtip_area", "id",  SdkController.getInstance().getPackageName()));
                        }
                    }
				}
				// The tip starts hidden; later messages or image loads decide whether it appears.
				if (newTipArea != null) {
					newTipArea.setVisibility(View.GONE);
				}
				break;
			case 1:
				// A malformed cached string makes the parse throw; it is only printed, so the
				// entry keeps whatever image it already had.
				try {
					String cacheStr = (String) msg.obj;
					EntryInfo entryInfo = EntryInfo.parse(new JSONObject(cacheStr));
                    String imagUrl = entryInfo.getImageUrl();
					if (contextRef != null && contextRef.get() != null) {
                        ImageLoader.getInstance(contextRef.get()).load(imagUrl,new ImageCallback(handleImage, entryInfo.isShowNew(), entryInfo.getRpt()));
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 2:
				JSONObject resultObj = (JSONObject) msg.obj;
				if (resultObj != null) {
					// Storing the raw response under this key is what message 1 reads on the next
					// loadEntry.
					String key = "entry_" + SdkController.getInstance().getAppId() + "_" + unitId;
					KeyValueCache.getInstance().put(key, NBSJSONObjectInstrumentation.toString(resultObj));
					String imagUrl = resultObj.optString("image");
					// A drawable already on the handle, for example from the cached image, lets
					// the tip be updated from "rp" and "rpt" right away instead of waiting for the
					// new image.
					if (handleImage != null && handleImage.getDrawable() != null) {
						long clickTime = 0;
						String clickTimeKey = "entry_click_time_" +  SdkController.getInstance().getAppId() + "_" + unitId;
						String clickTimeStr = KeyValueCache.getInstance().get(clickTimeKey);
						if (!TextUtils.isEmpty(clickTimeStr)) {
							clickTime = Long.parseLong(clickTimeStr);
						}
						setVisibilityAfterDelay(resultObj.optBoolean("rp"), newTipArea, clickTime, resultObj.optLong("rpt"));
					}
                    if (contextRef != null && contextRef.get() != null) {
                        // Reloads the image from the fresh URL; its callback applies the same tip
                        // rule again once the bitmap arrives.
                        ImageLoader.getInstance(contextRef.get()).load(imagUrl,new ImageCallback(handleImage, resultObj.optBoolean("rp"),resultObj.optLong("rpt")));
                    }
				}

				break;

			case 3:
				ViewGroup gone = (ViewGroup) msg.obj;
				int wallstatus = msg.arg1;
				Long currentTime = System.currentTimeMillis();
				// The tap time is stored as a decimal millisecond string and read back by
				// setVisibilityAfterDelay callers to delay the tip.
				String key = "entry_click_time_" +  SdkController.getInstance().getAppId() + "_" + unitId;
				KeyValueCache.getInstance().put(key, currentTime + "");
				if (gone != null) {
					gone.setVisibility(View.GONE);
				}
				if (contextRef != null) {
                    launchWall(contextRef.get(), wallstatus);
                }
				break;
			default:
				break;
			}
		}
	};
    /**
     * Receives the entry image and, after setting it, re-applies the new-tip rule with the flag
     * and interval captured when the load was started.
     */
    private final class ImageCallback implements ImageLoaderListener {

		/**
		 * Held weakly so a pending image load does not keep the view alive; a collected view just
		 * skips the bitmap.
		 */
		WeakReference<ImageView> imageRef;
		boolean isShowNew;
		long rpt;
		public ImageCallback(ImageView imageView,boolean isShowNew, long rpt) {
			imageRef = new WeakReference<ImageView>(imageView);
			this.isShowNew = isShowNew;
			this.rpt = rpt;
		}
		@Override
		public final void onSuccessLoad(Bitmap bitmap, String url) {
			if (null != imageRef && null != imageRef.get()) {
				imageRef.get().setImageBitmap(bitmap);
			}
			long clickTime = 0;
			String key = "entry_click_time_" +  SdkController.getInstance().getAppId() + "_" + unitId;
			String timeStr = KeyValueCache.getInstance().get(key);
			if (!TextUtils.isEmpty(timeStr)) {
				clickTime = Long.parseLong(timeStr);
			}
			// The same stored click time is read here as in message 2, so both paths use the same
			// delay rule.
			setVisibilityAfterDelay(isShowNew, newTipArea, clickTime, rpt);
		}

		@Override
		public final void onFailedLoad(String message, String url) {
			// On failure the image and tip stay as they were.
			LogUtil.d(TAG, "load entry error!");
		}
	}

	/**
	 * The map must be non-null because containsKey is called on it directly. unit_id may stay
	 * null, while placementId falls back to "". With a null container there is no context or
	 * reporter, and later steps that need them are skipped.
	 */
	public WallEntry(ViewGroup container, Map<String, Object> map, Resources resources) {
		this.params = map;
		if(map.containsKey("unit_id")){
	        this.unitId = (String) map.get("unit_id");
        }
        if(map.containsKey(MBridgeConstans.PLACEMENT_ID) && map.get(MBridgeConstans.PLACEMENT_ID) != null){
	        this.placementId = (String) map.get(MBridgeConstans.PLACEMENT_ID);
        }else{
	        this.placementId = "";
        }

        if(map.containsKey("wall_entry")){
            this.entryView = (View) map.get("wall_entry");
        }
        if (container != null) {
            this.containerRef = new WeakReference<ViewGroup>(container);
            this.contextRef = new WeakReference<Context>(container.getContext());
            // Gives the SDK controller an application context when it has none, so later calls
            // that use it have a context.
            if(SdkController.getInstance().getContext() == null && contextRef != null){
                SdkController.getInstance().setContext(contextRef.get().getApplicationContext());
            }
            this.reporter = new WallReporter(container.getContext());
        }
		this.resources = resources;
	}

    /**
     * Returns without opening anything if the container's context has been collected or no options
     * were given.
     */
    public final void launchWall(Context context, int wallstatus) {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        if (this.params != null) {
	        // status 0 and 1 open the wall, any other status opens the shuffle view
	        if (wallstatus == 1 || wallstatus == 0) {
		        if (params == null) {
			        LogUtil.d(TAG, "appwall map is null");
			        return;
		        }
		        params.put("type", "wall");
	        } else {
		        try {
			        // The shuffle view needs the native controller class; if it cannot be loaded,
			        // only a log line is written and nothing opens.
			        Class.forName("com.mbridge.msdk.mbnative.controller.NativeController");
			        this.params.put("type", "shuffle");
		        } catch (Exception e) {
			        LogUtil.d(TAG, "please make sure that mbridge_native.jar in the project");
			        return;
		        }
	        }
            // Uses the weakly held container context, so the activity opens with the same context
            // the views were created with.
            startWallActivity(contextRef.get(), this.params);
        }
    }

    public final void loadEntry() {
        int wallstatus;
        String appId =  SdkController.getInstance().getAppId();
        Setting setting = SettingManager.getInstance().getSetting(appId);
        // Without an app-specific setting, the default setting supplies the wall status.
        if (setting == null) {
            setting =  SettingManager.getInstance().getDefaultSetting();
        }
        wallstatus = setting.getWallStatus();
        // status 0 hides the entry
        if (wallstatus == 0) {
			// The early return happens only when a container exists; without one, loading
			// continues.
			if(containerRef != null && containerRef.get() != null){
				containerRef.get().setVisibility(View.INVISIBLE);
				return;
			}
        }
		// Sent before the cache message so that handleImage and newTipArea are set up before
		// message 1 loads an image into them.
		handler.sendEmptyMessage(0);

        if (reporter != null) {
            reporter.reportShow(unitId, SdkController.getInstance().getAppId());
        }
		String enKey = "entry_" + SdkController.getInstance().getAppId() + "_" + unitId;
		String cache = KeyValueCache.getInstance().get(enKey);
		// Showing the cached entry first gives the handle an image before the network reply
		// arrives.
		if (!TextUtils.isEmpty(cache)) {
			Message message = handler.obtainMessage();
			message.what = 1;
			message.obj = cache;
			handler.sendMessage(message);
		}

        if (contextRef != null && contextRef.get() != null) {
			EntryRequest request = new EntryRequest(contextRef.get());
			// The reply is passed to the handler so that the cache write and view changes run on
			// the main thread after messages 0 and 1. A failed request changes nothing, and the
			// cached entry stays on screen.
			request.requestEntry(unitId,new JsonResponseHandler() {
				@Override
				public final void onSuccess(JSONObject object) {
					Message message = handler.obtainMessage();
					message.what = 2;
					message.obj = object;
					handler.sendMessage(message);
				}

				@Override
				public final void onFailed(String result) {

				}
			});
        }
		if (containerRef != null && containerRef.get() != null){

			// The listener keeps the wallstatus read during this load, so a later change of
			// setting takes effect only on the next loadEntry.
			containerRef.get().setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view,this);
                    if (contextRef != null && contextRef.get() != null) {
                        handleClick(newTipArea, contextRef.get(), params, wallstatus);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
			});
		}
	}

    /**
     * Reports the click right away, then defers the timestamp, tip hiding and launch to message 3
     * so they run on the main thread after any messages still queued.
     */
    public final void handleClick(ViewGroup newRP, Context context, Map<String, Object> params, int wallstatus) {
        if (reporter != null) {
            reporter.reportClick(SdkController.getInstance().getAppId(), unitId);
        }

		Message message = handler.obtainMessage();
		message.what = 3;
		message.obj = newRP;
		message.arg1 = wallstatus;
		handler.sendMessage(message);
	}

	/**
	 * rpt is in seconds. The tip is shown only when the current time is past the last click plus
	 * rpt. For example, with clickTime 1,000,000 ms and rpt 3600, it shows only after 4,600,000
	 * ms. A never-clicked entry has clickTime 0, so it shows at once. While the interval has not
	 * passed, visibility is left as it is.
	 */
	public final void setVisibilityAfterDelay(boolean isShowNew, ViewGroup newTip, long clickTime, long rpt) {
		if (newTip != null) {
			if (isShowNew) {
				long currentTime = System.currentTimeMillis();
				long delayTime = rpt * 1000L;
				if (currentTime > clickTime + delayTime) {
					newTip.setVisibility(View.VISIBLE);
				}
			} else {
				newTip.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Loads the wall activity class by name; if the class is missing or any option has the wrong
     * type, the exception is caught and logged, and nothing is launched.
     */
    public final void startWallActivity(Context context, Map<String, Object> params) {
		try {
            Class<?> clz = Class.forName("com.mbridge.msdk.shell.MBActivity");
            Intent wallActivity = new Intent(context, clz);
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            wallActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			wallActivity.putExtra("unit_id", unitId);
			// The placement extra is always present, empty when none was configured.
			if (!TextUtils.isEmpty(placementId)) {
				wallActivity.putExtra(MBridgeConstans.PLACEMENT_ID,placementId);
            }else{
				wallActivity.putExtra(MBridgeConstans.PLACEMENT_ID,"");
			}

			// Bitmaps are passed as parcelable extras under the same keys they had in the option
			// map.
			if (params.containsKey("wall_title_background")) {
                wallActivity.putExtra("wall_title_background", (Bitmap) params.get("wall_title_background"));
            }
            if (params.containsKey("wall_title_logo")) {
                wallActivity.putExtra("wall_title_logo", (Bitmap) params.get("wall_title_logo"));
            }

            if (params.containsKey("wall_title_background_id")) {
                // Each resource-id option must be an Integer; another type throws
                // ClassCastException and the outer catch stops the launch.
                wallActivity.putExtra("wall_title_background_id", ((Integer) params.get("wall_title_background_id")).intValue());
            }
            if (params.containsKey("wall_title_logo_id")) {
                wallActivity.putExtra("wall_title_logo_id", ((Integer) params.get("wall_title_logo_id")).intValue());
            }
            if (params.containsKey("wall_main_background_id")) {
                wallActivity.putExtra("wall_main_background_id", ((Integer) params.get("wall_main_background_id")).intValue());
            }
            if (params.containsKey("wall_tab_background_id")) {
                wallActivity.putExtra("wall_tab_background_id", ((Integer) params.get("wall_tab_background_id")).intValue());
            }
            if (params.containsKey("wall_tab_line_background_id")) {
                wallActivity.putExtra("wall_tab_line_background_id", ((Integer) params.get("wall_tab_line_background_id")).intValue());
            }
            if (params.containsKey("wall_button_background_id")) {
                wallActivity.putExtra("wall_button_background_id", ((Integer) params.get("wall_button_background_id")).intValue());
            }

            if (params.containsKey("wall_load_id")) {
                wallActivity.putExtra("wall_load_id", ((Integer) params.get("wall_load_id")).intValue());
            }
            if (params.containsKey("wall_status_color")) {
                int statusColor = (Integer) params.get("wall_status_color");
                // The status color is forwarded only when positive; zero or negative values are
                // left out so the activity uses its own default.
                if (statusColor > 0) {
                    wallActivity.putExtra("wall_status_color", statusColor);
                }
            }
            if (params.containsKey("wall_navigation_color")) {
                int statusColor = (Integer) params.get("wall_navigation_color");
                if (statusColor > 0) {
                    wallActivity.putExtra("wall_navigation_color", statusColor);
                }
            }

            if (params.containsKey("wall_title_background_color")) {
                int logoTextColor = (Integer) params.get("wall_title_background_color");
                if (logoTextColor > 0) {
                    wallActivity.putExtra("wall_title_background_color", logoTextColor);
                }
            }

            if (params.containsKey("wall_current_tab_id")) {
                int wallCurrentTabId = (Integer) params.get("wall_current_tab_id");
                // Tab index 0 is valid, so only negative values are dropped here, unlike the
                // colors above.
                if (wallCurrentTabId >= 0) {
                    wallActivity.putExtra("wall_current_tab_id", wallCurrentTabId);
                }
            }

            if (params.containsKey("wall_tab_selected_text_color")) {
                wallActivity.putExtra("wall_tab_selected_text_color", (String) params.get("wall_tab_selected_text_color"));
            }
            if (params.containsKey("wall_tab_unselected_text_color")) {
                wallActivity.putExtra("wall_tab_unselected_text_color", (String) params.get("wall_tab_unselected_text_color"));
            }
            if (params.containsKey("wall_title_logo_text")) {
                String logotext = (String) params.get("wall_title_logo_text");
                // Empty logo text is not forwarded.
                if (!TextUtils.isEmpty(logotext)) {
                    wallActivity.putExtra("wall_title_logo_text", logotext);
                }
            }
            if (params.containsKey("wall_title_logo_text_color")) {
                int logoTextColor = (Integer) params.get("wall_title_logo_text_color");
                if (logoTextColor > 0) {
                    wallActivity.putExtra("wall_title_logo_text_color", logoTextColor);
                }
            }
            if (params.containsKey("wall_title_logo_text_size")) {
                int logoTextSize = (Integer) params.get("wall_title_logo_text_size");
                if (logoTextSize > 0) {
                    wallActivity.putExtra("wall_title_logo_text_size", logoTextSize);
                }
            }

            if (params.containsKey("wall_title_logo_text_typeface")) {
                int logoTextType = (Integer) params.get("wall_title_logo_text_typeface");
                if (logoTextType > 0) {
                    wallActivity.putExtra("wall_title_logo_text_typeface", logoTextType);
                }
            }

            // Carries the "wall" or "shuffle" choice that launchWall put into the map.
            if (params.containsKey("type")) {
                String type = (String) params.get("type");
                if (!TextUtils.isEmpty(type)) {
                    wallActivity.putExtra("type", type);
                }
            }

            if (params.containsKey("wall_current_tab_id")) {
                int wallCurrentTabId = (Integer) params.get("wall_current_tab_id");
                if (wallCurrentTabId >= 0) {
                    wallActivity.putExtra("wall_current_tab_id", wallCurrentTabId);
                }
            }

            if (params.containsKey("wall_tab_shape_color")) {
                int shapeColor = (Integer) params.get("wall_tab_shape_color");
                // Zero is allowed for the shape color and height, unlike the other colors, which
                // must be positive.
                if (shapeColor >= 0) {
                    wallActivity.putExtra("wall_tab_shape_color", shapeColor);
                }
            }

            if (params.containsKey("wall_tab_shape_height")) {
                int shapeHeight = (Integer) params.get("wall_tab_shape_height");
                if (shapeHeight >= 0) {
                    wallActivity.putExtra("wall_tab_shape_height", shapeHeight);
                }
            }

            // Forwarded unconditionally whenever the key is present, with no range check.
            if (params.containsKey("wall_configchanges")) {
                int wall_configchanges = (Integer) params.get("wall_configchanges");
                wallActivity.putExtra("wall_configchanges", wall_configchanges);
            }

            context.startActivity(wallActivity);
		} catch (Exception e) {
			LogUtil.e("MBActivity", "", e);
		}
	}
}
