/*
 * Fetches the account summary for MainFragment off the main thread, then writes it into the
 * fragment's views on the main thread. The raw AsyncTask overrides only cast and forward:
 * doInBackground calls fetchMainInfo, and onPostExecute calls applyMainInfo. The fragment must
 * already have run initViews, because applyMainInfo writes straight into its package-private view
 * fields and into mainInfo.
 */
package com.valnonor.sdk.ui;

import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

class LoadMainInfoTask extends AsyncTask {
    final MainFragment fragment;

    LoadMainInfoTask(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    /**
     * Any exception from the API call is printed and leaves the result null, which applyMainInfo
     * then ignores.
     */
    protected MainfragmentResult fetchMainInfo(Void... params) {
        MainfragmentResult result = null;
        try {
            result = ApiClient.getInstance(this.fragment.getActivity()).getMainInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void applyMainInfo(MainfragmentResult result) {
        super.onPostExecute(result);
        // A null activity means the fragment is no longer attached, so its views are left alone.
        if (this.fragment.getActivity() == null) {
            return;
        }
        if (result == null) {
            return;
        }
        // Only a status of "1" updates the screen; any other status leaves every view unchanged.
        if ("1".equals(result.getA())) {
            this.fragment.mainInfo = result;
            this.fragment.userNameText.setText("玩家" + this.fragment.mainInfo.getC().getUinfo().getNicename());
            // An empty avatar string keeps the icon's existing image; otherwise Glide loads the
            // avatar cropped to a circle.
            if (!this.fragment.mainInfo.getC().getUinfo().getAvatar().equals("")) {
                Glide.with(this.fragment.getContext()).load(this.fragment.mainInfo.getC().getUinfo().getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(this.fragment.coinIcon);
            }
            this.fragment.ttbText.setText("平台币 ：" + this.fragment.mainInfo.getC().getUinfo().getMoney() + "个");
            this.fragment.fanliText.setText(this.fragment.mainInfo.getC().getGinfo().getFanli());
            this.fragment.activityText.setText(this.fragment.mainInfo.getC().getPost().getT_desc());
            // An id_card value of "1" shows the verified badge and makes the icon unclickable, so
            // the real-name dialog no longer opens from it.
            if ("1".equals(this.fragment.mainInfo.getC().getUinfo().getId_card())) {
                this.fragment.authIcon.setImageResource(MResource.getIdByName(this.fragment.getActivity(), "drawable", "main_authentication_img2"));
                this.fragment.authIcon.setClickable(false);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchMainInfo((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        applyMainInfo((MainfragmentResult) obj);
    }
}
