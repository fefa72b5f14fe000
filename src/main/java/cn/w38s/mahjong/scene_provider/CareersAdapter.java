/*
 * List adapter for career icons that shows earned careers first and the rest after them in
 * grayscale. The constructor calls scanCareers once, which uses CareerManager to split the listed
 * ids into got and notGet. getItem then indexes across both lists as one sequence. getView builds
 * each cell from the career's icon, points label, progress bar and hover overlay. Earned state and
 * order are fixed when the adapter is built.
 */
package cn.w38s.mahjong.scene_provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.career.Career;
import cn.w38s.mahjong.logic.career.CareerManager;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CareersAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Earned ids in enum order; together with notGet these lists hold exactly the getCount listed
     * ids.
     */
    private List<Career.Id> got;
    private List<Career.Id> notGet;

    public CareersAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        scanCareers();
    }

    /**
     * Walks only the first getCount ids in enum order, so the last three constants reach neither
     * list.
     */
    private void scanCareers() {
        got = new ArrayList<>();
        notGet = new ArrayList<>();
        CareerManager careerManager = new CareerManager(context);
        for (int i = 0; i < getCount(); i++) {
            Career.Id id = Career.Id.values()[i];
            if (careerManager.careerGot(id)) {
                got.add(id);
            } else {
                notGet.add(id);
            }
        }
    }

    @Override
    public int getCount() {
        // the last three ids are not listed
        int init = Career.Id.values().length;
        return init - 3;
    }

    /**
     * Positions below got.size() map into got and later ones into notGet; e.g. with 4 earned ids,
     * position 6 returns notGet.get(2).
     */
    @Override
    public Object getItem(int position) {
        return position < got.size() ? got.get(position) : notGet.get(position - got.size());
    }

    @Override
    public long getItemId(int position) {
        return ((Career.Id) getItem(position)).ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.career_icon, null);
        }
        final Career.Id target = (Career.Id) getItem(position);

        final CareerManager careerManager = new CareerManager(context);
        Career career = careerManager.findCareer(target);

        // Unearned careers show a grayscale copy, and the source bitmap is recycled once that copy
        // exists because only the copy is displayed.
        Bitmap bitmap = BitmapUtils.loadResource(context, target.getIconId());
        if (!got.contains(target)) {
            Bitmap grayscale = BitmapUtils.toGrayscale(bitmap);
            bitmap.recycle();
            bitmap = grayscale;
        }

        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        image.setImageBitmap(bitmap);

        ImageView points = (ImageView) convertView.findViewById(R.id.points);
        points.setImageBitmap(MjResources.get().createCareerPointsLabel(career.getPoints()));

        ImageView progress = (ImageView) convertView.findViewById(R.id.progress);
        final Career.Progress careerProgress = career.getProgress();
        // The bar is hidden for finished careers and for careers whose progress can't be measured.
        if (career.isFinished() || !careerProgress.progressAble()) {
            progress.setVisibility(View.INVISIBLE);
        } else {
            progress.setVisibility(View.VISIBLE);
            Matrix matrix = new Matrix();
            // Progress scales the bar image horizontally only, and values under 0.1 are raised to
            // 0.1; e.g. 0.03 still draws a tenth-width bar.
            float inPercent = careerProgress.getInPercent();
            if (inPercent < 0.1) {
                inPercent = 0.1f;
            }
            matrix.postScale(inPercent, 1);
            progress.setImageResource(R.drawable.career_upgrade_progress);
            progress.setImageMatrix(matrix);
            progress.invalidate();
        }

        final View careerHover = convertView.findViewById(R.id.career_hover);
        // Any hover action other than exit shows career_hover, and exit hides it again.
        image.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                int action = event.getAction();
                int visibility = View.VISIBLE;
                if (action == MotionEvent.ACTION_HOVER_EXIT) {
                    visibility = View.INVISIBLE;
                }
                careerHover.setVisibility(visibility);
                return true;
            }
        });
        return convertView;
    }
}
