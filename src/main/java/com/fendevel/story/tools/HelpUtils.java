package com.fendevel.story.tools;

import android.widget.ImageView;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HelpUtils {

    /**
     * Shows a picture from the net, sizeDp square with corners of radiusDp.
     */
    public static void showNetPicture(String url, ImageView imageView, int radiusDp, int sizeDp,
                                      int loadingRes, int failureRes) {
        int size = DensityUtil.dip2px(sizeDp);
        x.image().bind(imageView, url, new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(radiusDp)).setSize(size, size).setCrop(true)
                .setLoadingDrawableId(loadingRes).setFailureDrawableId(failureRes).build());
    }

    /**
     * Calendar's DAY_OF_WEEK (1 Sunday to 7 Saturday) as 星期日 to 星期六.
     */
    public static String getCNWeekday(int dayOfWeek) {
        return "星期" + "日一二三四五六".charAt(dayOfWeek - 1);
    }
}
