package br.com.prinerex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.prinerex.CustomApplication;
import br.com.prinerex.R;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.wrapper.DeviceWrapper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

/**
 * Loads device pictures with Glide and keeps a round copy of each in the application's bitmap
 * cache (CustomApplication.getMapBitmap()), which the map markers are drawn from.
 */
public class GlideUtils {

    private static final int ICON_SIZE = 120;

    /**
     * Fetches the device's picture into the cache; can be called from any thread.
     */
    public static void loadDeviceImgFromGlide(Context context, Long deviceId, String url) {
        if (context == null || deviceId == null || url == null || url.isEmpty()) {
            return;
        }
        Context application = context.getApplicationContext();
        Glide.with(application).asBitmap().load(url).apply(RequestOptions.circleCropTransform())
                .listener(cacheListener(application, deviceId)).submit(ICON_SIZE, ICON_SIZE);
    }

    /**
     * Shows the device's picture in the view (options give the placeholder) and caches it.
     */
    public static void loadDeviceImgFromGlide(Context context, Long deviceId, String url, ImageView target, RequestOptions options) {
        Glide.with(context).asBitmap().load(url).apply(options)
                .listener(cacheListener(context.getApplicationContext(), deviceId)).into(target);
    }

    /**
     * Fetches the device's picture, caches it and then gives the marker its icon made from it.
     */
    public static void loadDeviceMarkerIconFromGlide(final Context context, String url, final DeviceWrapper wrapper, final Marker marker) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Glide.with(context).asBitmap().load(url).apply(RequestOptions.circleCropTransform())
                .into(new CustomTarget<Bitmap>(ICON_SIZE, ICON_SIZE) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Bitmap icon = cache(context.getApplicationContext(), wrapper.getDevice().getId(), resource);
                        try {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                    wrapper.getMarkerBitmapFromViewWithBmp(context, icon, wrapper.getDevice())));
                        } catch (IllegalArgumentException e) {
                            // The marker was removed from the map meanwhile.
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * The cached picture of the device, or null when it was not loaded (yet).
     */
    public static Bitmap getBitmap(Context context, Long deviceId) {
        Context application = context.getApplicationContext();
        if (!(application instanceof CustomApplication)) {
            return null;
        }
        return ((CustomApplication) application).getMapBitmap().get(deviceId);
    }

    /**
     * Placeholder and error image by device type: a vehicle or a person's watch.
     */
    public static RequestOptions getDeviceDefaultOptions(Device device) {
        int image = device != null && device.getVehicleDevice() != null
                ? R.drawable.car_default_image_list : R.drawable.clock_default_image_list;
        return new RequestOptions().placeholder(image).error(image).fallback(image);
    }

    private static RequestListener<Bitmap> cacheListener(final Context application, final Long deviceId) {
        return new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                cache(application, deviceId, resource);
                return false;
            }
        };
    }

    /**
     * Stores a copy: Glide may reuse the bitmap it handed out once its request is cleared.
     */
    private static Bitmap cache(Context application, Long deviceId, Bitmap resource) {
        Bitmap copy = resource.copy(resource.getConfig() != null ? resource.getConfig() : Bitmap.Config.ARGB_8888, false);
        if (deviceId != null && application instanceof CustomApplication) {
            ((CustomApplication) application).getMapBitmap().put(deviceId, copy);
        }
        return copy;
    }
}
