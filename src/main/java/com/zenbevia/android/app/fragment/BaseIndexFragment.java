/*
 * Adds page-view analytics to BaseFragment: Q0 reports a page start and M0 a page end to
 * MobclickAgent, but only once w0 has read the stored privacy consent and only if it was given.
 */
package com.zenbevia.android.app.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.util.common.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseIndexFragment extends BaseFragment {
   public BaseActivity activity3;

   public String pageName;

   /**
    * False until w0 has run, so Q0 or M0 calls arriving earlier report nothing.
    */
   private boolean statsReady = false;

   boolean statsEnabled = false;

   @Override
   public void t0(Context context) {
      super.t0(context);
      activity3 = (BaseActivity) context;
   }

   @Override
   public void w0(@Nullable Bundle savedInstanceState) {
      super.w0(savedInstanceState);
      statsEnabled = new SettingSp(activity3).isAgreePrivacy();
      statsReady = true;
   }

   @Override
   public void M0() {
      super.M0();
      if (statsReady) {
         if (statsEnabled) {
            // Start and end must use the same name: pageName when it is non-empty, otherwise the
            // simple class name, e.g. HomeFragment for a subclass of that name with no pageName.
            MobclickAgent.onPageEnd(CommonUtils.isNotEmpty(pageName) ? pageName : getClass().getSimpleName());
         }
      }
   }

   @Override
   public void Q0() {
      super.Q0();
      if (statsReady) {
         if (statsEnabled) {
            MobclickAgent.onPageStart(CommonUtils.isNotEmpty(pageName) ? pageName : getClass().getSimpleName());
         }
      }
   }
}
