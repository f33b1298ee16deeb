/*
 * Handles analysis events whose what is a String tag and whose obj is a Context. A timely event is
 * reported to the server at once, stamped with the current Unix time and the current account. If
 * that report fails, or the event is not timely, the tag is stored through AnalysisEventDao
 * instead. An event whose obj is not a Context is only logged.
 */
package com.evdelix.core.server.observer;

import android.content.Context;

import com.evdelix.core.common.bean.AnalysisEventBean;
import com.evdelix.core.db.AnalysisEventDao;
import com.evdelix.core.interfaces.IObserver;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.TimeUtil;

class AnalysisEventObserver implements IObserver {

    AnalysisEventObserver() {
    }

    @Override
    public void update(EventMessage eventMessage) {
        // An Integer what is skipped with no log, and any other what is cast to String, so it must
        // be a String.
        if (!(eventMessage.what instanceof Integer)) {
            String tag = (String) eventMessage.what;
            if (!(eventMessage.obj instanceof Context)) {
                LogUtil.d("event obj not instanceof Context !!!!!!");
            } else {
                Context context = (Context) eventMessage.obj;
                LogUtil.d("tag = " + tag);
                if (eventMessage.timelyHandler) {
                    reportEvent(context, tag);
                } else {
                    addEventDao(context, tag);
                }
            }
        }
    }

    private void addEventDao(Context context, String tag) {
        AnalysisEventDao analysisEventDao = AnalysisEventDao.getInstance(context);
        if (analysisEventDao.add(tag)) {
            LogUtil.d("add view tag success");
        } else {
            LogUtil.d("add view tag failed");
        }
    }

    private void reportEvent(final Context context, final String event) {
        AnalysisEventBean analysisEventBean = new AnalysisEventBean();
        analysisEventBean.setCreate_time(TimeUtil.unixTime());
        analysisEventBean.setEvent(event);
        analysisEventBean.setUser_name(NewAccountManager.getCurrentAccount(context));
        AnalysisHttpHelper.reportAnalysisDataSingle(analysisEventBean, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFailure(String s) {
                // A failed report falls back to local storage, so the tag is kept for later rather
                // than dropped; success needs no further step.
                addEventDao(context, event);
            }
        });
    }

}
