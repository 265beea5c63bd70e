/*
 * Adapter for a list of daily results, where each row can show a step card and a sleep card. A
 * card appears only when its target value is present and non-zero. Name and head image in every
 * row come from the logged-in user in Constants.userBean. The date, steps, calories, distance,
 * sleep minutes and targets come from the row's SportResultBean. Each target is parsed as a
 * fraction, passed to a RotateDegreeView with its percent text, and the view is invalidated.
 */
package com.dc.doss.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.activity.BaseActivity;
import com.dc.doss.bean.SportResultBean;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;

import java.text.DecimalFormat;
import java.util.List;

public class SportListAdapter extends BaseAdapter {

    int width;
    DecimalFormat decimalFormat;
    private List<SportResultBean> contentList;
    private LayoutInflater layoutInflater;
    private BaseActivity activity;

    public SportListAdapter(List<SportResultBean> contentList, BaseActivity activity) {
        this.contentList = contentList;
        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();


        // At least one integer digit and exactly two decimals: 3.5 formats as 3.50, and 0.125 as
        // 0.12 (half-even rounding).
        decimalFormat = new DecimalFormat("##0.00");
    }

    @Override
    public int getCount() {
        return contentList.size();
    }

    @Override
    public Object getItem(int position) {
        return contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;
        // A recycled view without a holder tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.sport_layout, null);

            holder.headImageView = (RoundedImageView) view.findViewById(R.id.headImageView);
            holder.nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            holder.dateTextView = (TextView) view.findViewById(R.id.dateTextView);
            holder.sleepDateTextView = (TextView) view.findViewById(R.id.sleepDateTextView);
            holder.sportImageView = (ImageView) view.findViewById(R.id.sportImageView);
            holder.sportDataTextView = (TextView) view.findViewById(R.id.sportDataTextView);
            holder.distanceTextView = (TextView) view.findViewById(R.id.distanceTextView);
            holder.calTextView = (TextView) view.findViewById(R.id.calTextView);
            holder.rotateView1 = (RotateDegreeView) view.findViewById(R.id.rotataView1);
            holder.rotateView2 = (RotateDegreeView) view.findViewById(R.id.rotataView2);
            holder.sleepNameTextView = (TextView) view.findViewById(R.id.sleepNameTextView);
            holder.sleepHourDataTextView = (TextView) view.findViewById(R.id.sleepHourDataTextView);
            holder.sleepMinDataTextView = (TextView) view.findViewById(R.id.sleepMinDataTextView);
            holder.sleepLightTime = (TextView) view.findViewById(R.id.sleepLightTime);
            holder.sleepDeepTime = (TextView) view.findViewById(R.id.sleepDeepTime);
            holder.sleepHeadImageView = (RoundedImageView) view.findViewById(R.id.sleepHeadImageView);
            holder.sleepLayout = (LinearLayout) view.findViewById(R.id.sleepLayout);
            holder.sportLayout = (LinearLayout) view.findViewById(R.id.sportLayout);

            // Fonts are replaced once, at inflation, so recycled rows keep them.
            FontUtil.changeFonts((ViewGroup) view.findViewById(R.id.rootLayout), activity);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        activity.mImageLoader.displayImage(Constants.userBean.getHeadImageUrl(), holder.headImageView);
        activity.mImageLoader.displayImage(Constants.userBean.getHeadImageUrl(), holder.sleepHeadImageView);
        final SportResultBean cb = contentList.get(position);
        holder.nameTextView.setText(Constants.userBean.nickName);
        holder.sleepNameTextView.setText(Constants.userBean.nickName);

        // The step card shows only for a non-null target other than "0" and "". Otherwise the
        // whole card is hidden and its views are left as they were.
        if (cb.getSteptager() != null && !"0".equals(cb.getSteptager()) && !"".equals(cb.getSteptager())) {
            holder.dateTextView.setText(cb.getCreatetime());
            holder.sportLayout.setVisibility(View.VISIBLE);
            holder.calTextView.setText(activity.getResources().getString(R.string.calorice, cb.getCalories()));
            holder.sportDataTextView.setText(cb.getStep());

            // An unparsable target leaves 0, giving 0.00% and a zero sweep.
            float target = 0;
            try {
                target = Float.parseFloat(cb.getSteptager());
            } catch (Exception e) {
                e.printStackTrace();
            }

            float distance = 0;
            try {
                distance = Float.parseFloat(cb.getDistance());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.distanceTextView.setText(activity.getResources().getString(R.string.kilometer, decimalFormat.format(distance)));
            // The fraction becomes a percent with two decimals: a target of 0.75 gives 75.00%.
            String targetText = decimalFormat.format(target * 100) + "%";
            Log.e("targetText", targetText);
            holder.rotateView1.sweepAngle(target, targetText,
                    activity.getResources().getString(R.string.sport_target));
            holder.rotateView1.invalidate();
        } else {
            holder.sportLayout.setVisibility(View.GONE);
        }

        // Same visibility rule as the step card, applied to the sleep target.
        if (cb.getSleeptager() != null && !"0".equals(cb.getSleeptager()) && !"".equals(cb.getSleeptager())) {
            holder.sleepLayout.setVisibility(View.VISIBLE);
            holder.sleepDateTextView.setText(cb.getCreatetime());
            int lightHour = 0;
            int lightMin = 0;
            try {
                // Minutes split into hours and minutes: 135 gives 2 and 15. If parsing fails, both
                // stay 0 and the label is cleared.
                lightHour = Integer.parseInt(cb.getMildsleep()) / 60;
                lightMin = Integer.parseInt(cb.getMildsleep()) % 60;
                holder.sleepLightTime.setText(activity.getResources().getString(R.string.sleep_time, lightHour + "",
                        lightMin + ""));
            } catch (Exception e) {
                holder.sleepLightTime.setText("");
            }

            int deepHour = 0;
            int deepMin = 0;
            try {
                deepHour = Integer.parseInt(cb.getDeepsleep()) / 60;
                deepMin = Integer.parseInt(cb.getDeepsleep()) % 60;
                holder.sleepDeepTime.setText(activity.getResources().getString(R.string.sleep_time, deepHour + "",
                        deepMin + ""));
            } catch (Exception e) {
                holder.sleepDeepTime.setText("");
            }

            // Light and deep minutes are added, then the overflow carries to hours: 2h45 plus 1h30
            // gives 3 hours and 75 minutes, which becomes 4 hours and 15.
            int sumHour = lightHour + deepHour;
            int sumMin = lightMin + deepMin;
            sumHour = sumHour + sumMin / 60;
            sumMin = sumMin % 60;

            holder.sleepHourDataTextView.setText(sumHour + "");
            holder.sleepMinDataTextView.setText(sumMin + "");

            float target = 0;
            try {
                target = Float.parseFloat(cb.getSleeptager());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Here the percent is truncated to an integer: 0.756 gives 75%.
            String targetText = (int) (target * 100) + "%";
            holder.rotateView2.sweepAngle(target, targetText,
                    activity.getResources().getString(R.string.sleep_target));
            holder.rotateView2.invalidate();

        } else {
            holder.sleepLayout.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder {
        RoundedImageView headImageView;
        TextView nameTextView;
        TextView dateTextView;
        ImageView sportImageView;
        TextView sleepDateTextView;
        TextView sportDataTextView;
        TextView distanceTextView;
        TextView calTextView;
        RotateDegreeView rotateView1;
        RotateDegreeView rotateView2;

        TextView sleepNameTextView;
        TextView sleepHourDataTextView;
        TextView sleepMinDataTextView;
        TextView sleepLightTime;
        TextView sleepDeepTime;
        RoundedImageView sleepHeadImageView;

        LinearLayout sportLayout;
        LinearLayout sleepLayout;

    }

}
