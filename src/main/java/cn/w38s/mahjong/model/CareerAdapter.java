/*
 * Builds Career objects from two sources: tag-based parse callbacks and a database cursor row. The
 * callbacks share focusCareer: a "career" start tag creates it, each attribute fills one of its
 * fields, and the matching end tag appends it to careerList. Attributes must therefore arrive
 * between those two calls. parse reads only the cursor's current row, so the caller must position
 * the cursor first.
 */
package cn.w38s.mahjong.model;

import android.database.Cursor;

import cn.w38s.mahjong.logic.career.Career;
import cn.w38s.mahjong.utils.NormalEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CareerAdapter extends NormalEntity {

    private Career focusCareer;
    private List<Career> careerList = new ArrayList<Career>();

    @Override
    public void onStartTag(String statue) {
        if ("career".equalsIgnoreCase(statue)) {
            focusCareer = new Career();
        }
    }

    @Override
    public void noticeEnd(String tag) {
        if ("career".equalsIgnoreCase(tag)) {
            careerList.add(focusCareer);
        }
    }

    @Override
    public void setAttributeByAtt(String attName, String value) {
        if ("id".equalsIgnoreCase(attName)) {
            // The id value is an ordinal into Career.Id, e.g. "2" selects the third constant; a
            // number outside the constants' range throws.
            focusCareer.setId(Career.Id.values()[Integer.parseInt(value)]);

        } else if ("name".equalsIgnoreCase(attName)) {
            focusCareer.setName(value);

        } else if ("points".equalsIgnoreCase(attName)) {
            focusCareer.setPoints(Integer.parseInt(value));

        } else  if ("description".equalsIgnoreCase(attName)) {
            focusCareer.setDescription(value);

        } else if ("finish_step".equalsIgnoreCase(attName)) {
            Career.Progress progress = focusCareer.getProgress();
            progress.setFinishStep(Float.parseFloat(value));

        } else if ("total_step".equalsIgnoreCase(attName)) {
            Career.Progress progress = focusCareer.getProgress();
            progress.setTotalStep(Float.parseFloat(value));
        }
    }

    public List<Career> getCareerList() {
        return careerList;
    }

    public Career parse(Cursor cursor) {
        Career career = new Career();

        // Columns are looked up by name, so their order in the query does not matter.
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        int points = cursor.getInt(cursor.getColumnIndex("points"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        float finishStep = cursor.getFloat(cursor.getColumnIndex("finish_step"));
        float totalStep = cursor.getFloat(cursor.getColumnIndex("total_step"));
        String finishStampString = cursor.getString(cursor.getColumnIndex("finish_stamp"));
        Date finishStamp = null;

        // The literal "not finish" marks an unfinished career and leaves finishStamp null. A stamp
        // that fails to parse with the yyyy-MM-dd HH:mm:ss pattern also ends as null, after the
        // trace is printed.
        if (!"not finish".equals(finishStampString)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                finishStamp = dateFormat.parse(finishStampString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        career.setId(Career.Id.values()[id]);
        career.setName(name);
        career.setPoints(points);
        career.setDescription(description);
        career.setFinishStamp(finishStamp);

        Career.Progress progress = career.getProgress();
        progress.setFinishStep(finishStep);
        progress.setTotalStep(totalStep);

        return career;
    }
}
