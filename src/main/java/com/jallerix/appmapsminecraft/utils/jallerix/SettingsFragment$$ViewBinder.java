/*
 * Connects SettingsFragment's view fields and click handlers to the views in its inflated layout.
 * bind looks up each view by resource id in source, stores it in the matching field of target, and
 * gives each clickable row a debounced listener that forwards the click to the target's handler.
 * unbind clears the stored fields so the target no longer holds view references, but it leaves the
 * listeners in place. bind must run after the layout holding these ids has been inflated.
 */
package com.jallerix.appmapsminecraft.utils.jallerix;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jallerix.appmapsminecraft.R;
import com.jallerix.appmapsminecraft.utils.customComponents.TextViewPlus;

/**
 * T is bounded to SettingsFragment so this binder can write the fragment's package-private fields
 * and call its handlers directly.
 */
public class SettingsFragment$$ViewBinder<T extends com.jallerix.appmapsminecraft.utils.jallerix.SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted text names the
    // field and method so the error shows which binding failed. The one found view is used both
    // for the field and for the listener.
    view = finder.findRequiredView(source, R.id.ll_share_state, "field 'share' and method 'onClickShare'");
    // castView converts the found View to the field's declared type, here LinearLayout, and
    // reports a type mismatch using the same description.
    target.share = finder.castView(view, R.id.ll_share_state, "field 'share'");
    // ButterKnife's debouncing listener ignores further clicks until the main thread has finished
    // handling the first one, so a fast double tap calls onClickShare only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_feedback_state, "field 'llFeedback' and method 'onClickFeedback'");
    target.llFeedback = finder.castView(view, R.id.ll_feedback_state, "field 'llFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFeedback(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_delete_adds, "field 'llDeleteAds' and method 'onClickDeleteAdd'");
    target.llDeleteAds = finder.castView(view, R.id.ll_delete_adds, "field 'llDeleteAds'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeleteAdd(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_fullversion, "field 'llFullversion' and method 'onClickFullVersion'");
    target.llFullversion = finder.castView(view, R.id.ll_fullversion, "field 'llFullversion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFullVersion(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_more_apps, "field 'llMoreApps' and method 'onClickMoreApps'");
    target.llMoreApps = finder.castView(view, R.id.ll_more_apps, "field 'llMoreApps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMoreApps(v);
      }
    });
    // From here through coordinatorLayout, the views are only stored and get no listener.
    view = finder.findRequiredView(source, R.id.btn_sound_state, "field 'btnSoundState'");
    target.btnSoundState = finder.castView(view, R.id.btn_sound_state, "field 'btnSoundState'");
    view = finder.findRequiredView(source, R.id.tv_sound, "field 'tvSoundState'");
    target.tvSoundState = finder.castView(view, R.id.tv_sound, "field 'tvSoundState'");
    view = finder.findRequiredView(source, R.id.tv_version_mode, "field 'tvVersionMode'");
    target.tvVersionMode = finder.castView(view, R.id.tv_version_mode, "field 'tvVersionMode'");
    view = finder.findRequiredView(source, R.id.tv_version_sub, "field 'tvVersionSub'");
    target.tvVersionSub = finder.castView(view, R.id.tv_version_sub, "field 'tvVersionSub'");
    view = finder.findRequiredView(source, R.id.tv_version_up, "field 'tvVersionUp'");
    target.tvVersionUp = finder.castView(view, R.id.tv_version_up, "field 'tvVersionUp'");
    view = finder.findRequiredView(source, R.id.btnDeletePubli, "field 'btnDeleteAdds'");
    target.btnDeleteAdds = finder.castView(view, R.id.btnDeletePubli, "field 'btnDeleteAdds'");
    view = finder.findRequiredView(source, R.id.coordinatorLayout, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, R.id.coordinatorLayout, "field 'coordinatorLayout'");
    // onClickPrivacy takes no argument, so the clicked View v is not passed on.
    view = finder.findRequiredView(source, R.id.ll_privacy, "field 'll_privacy' and method 'onClickPrivacy'");
    target.ll_privacy = finder.castView(view, R.id.ll_privacy, "field 'll_privacy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPrivacy();
      }
    });
    // ll_sound_state gets a listener but no field. Its handler refreshes btnSoundState and
    // tvSoundState, which are bound above.
    view = finder.findRequiredView(source, R.id.ll_sound_state, "method 'onClickSound'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSound(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls all thirteen fields that bind assigned. ll_sound_state needs nothing here because bind
    // kept no reference to it.
    target.share = null;
    target.llFeedback = null;
    target.llDeleteAds = null;
    target.llFullversion = null;
    target.llMoreApps = null;
    target.btnSoundState = null;
    target.tvSoundState = null;
    target.tvVersionMode = null;
    target.tvVersionSub = null;
    target.tvVersionUp = null;
    target.btnDeleteAdds = null;
    target.coordinatorLayout = null;
    target.ll_privacy = null;
  }
}
