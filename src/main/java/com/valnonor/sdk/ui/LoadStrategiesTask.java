/*
 * Loads the strategy list for MainFragment off the main thread, then fills the three preview rows
 * and builds one clickable sidebar entry per strategy. The fetch runs in doInBackground through
 * ApiClient.getStrategies. The view work runs in onPostExecute on the main thread, writing into
 * the fragment's package-visible views and its strategyList.
 */
package com.valnonor.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.GongLueResult;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

import java.util.List;

class LoadStrategiesTask extends AsyncTask {
    final MainFragment fragment;

    LoadStrategiesTask(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // Any failure, including network and parse errors, becomes null, which onPostExecute
            // ignores.
            return ApiClient.getInstance(fragment.getActivity()).getStrategies();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object obj) {
        GongLueResult result = (GongLueResult) obj;
        // Skips all view work if the fragment has lost its activity or nothing usable arrived, so
        // the preview rows keep their earlier visibility.
        if (fragment.getActivity() == null || result == null || result.getLists() == null) {
            return;
        }
        List<GongLueResult.ListsBean> list = result.getLists();
        // addAll appends, so each run of the task adds its entries to whatever the list already
        // holds.
        fragment.strategyList.addAll(list);
        LinearLayout[] rows = {fragment.li1Layout, fragment.li2Layout, fragment.li3Layout};
        TextView[] titles = {fragment.strategy1Text, fragment.strategy2Text, fragment.strategy3Text};
        TextView[] tags = {fragment.li1Tag, fragment.li2Tag, fragment.li3Tag};
        // Fills only as many rows as there are entries. With one strategy only the first row turns
        // visible and the other two keep their state. With four strategies the first three fill
        // the rows and the fourth appears only in the sidebar.
        for (int i = 0; i < rows.length && i < list.size(); i++) {
            titles[i].setText(list.get(i).getTitle());
            tags[i].setText(list.get(i).getTag());
            rows[i].setVisibility(View.VISIBLE);
        }
        // The sidebar container is found by resource name inside the fragment's own view.
        LinearLayout sidebarList = (LinearLayout) fragment.getView().findViewById(MResource.getIdByName(fragment.getActivity(), "id", "main_gonglue_list"));
        // Each entry becomes one TextView, so four strategies give the sidebar four children, in
        // list order.
        for (GongLueResult.ListsBean bean : list) {
            TextView item = new TextView(fragment.getActivity());
            item.setText(bean.getTitle());
            // Each item captures its own bean, so a tap opens FloatWebActivity with that entry's
            // url.
            item.setOnClickListener(v -> {
                Intent intent = new Intent(fragment.getActivity(), FloatWebActivity.class);
                intent.putExtra("url", bean.getUrl());
                intent.putExtra("title", "资讯攻略");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.getActivity().startActivity(intent);
            });
            sidebarList.addView(item);
        }
    }
}
