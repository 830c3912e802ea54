/*
 * Looks up the RecyclerView and the TextViewPlus in a PageFragment02 view by id and casts them
 * into its rvMain and tvHour fields; the string passed with each id names the field in the failure
 * message if the view is absent.
 */
package com.jallerix.appmapsminecraft.fragment.pagesFragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.jallerix.appmapsminecraft.R;
import com.jallerix.appmapsminecraft.utils.customComponents.TextViewPlus;

public class PageFragment02$$ViewBinder<T extends PageFragment02> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_fragment02, "field 'rvMain'");
    target.rvMain = (RecyclerView) finder.castView(view, R.id.rv_fragment02, "field 'rvMain'");
    view = finder.findRequiredView(source, R.id.tv_hour_update, "field 'tvHour'");
    target.tvHour = (TextViewPlus) finder.castView(view, R.id.tv_hour_update, "field 'tvHour'");
  }

  /**
   * Clears both bound fields.
   */
  @Override public void unbind(T target) {
    target.rvMain = null;
    target.tvHour = null;
  }
}
