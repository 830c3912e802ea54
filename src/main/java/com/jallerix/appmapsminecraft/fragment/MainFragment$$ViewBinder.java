/*
 * Binds MainFragment's layout for ButterKnife: bind looks up each required view by id, casts it
 * into the matching fragment field, and attaches touch or click listeners that forward to the
 * fragment's onTouchSearch, onClickDeleteAdd, onTouchCloseSearch and onTouchOpenTags handlers,
 * while unbind clears the four fields set here.
 */
package com.jallerix.appmapsminecraft.fragment;

import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jallerix.appmapsminecraft.R;

public class MainFragment$$ViewBinder<T extends com.jallerix.appmapsminecraft.fragment.MainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from source, so every id used here must exist in
   * the inflated layout; the quoted text names the field or method in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.ibtn_serach, "field 'iBtnSearch' and method 'onTouchSearch'");
    target.iBtnSearch = finder.castView(view, R.id.ibtn_serach, "field 'iBtnSearch'");
    // The listener passes on whatever onTouchSearch returns, so that method alone decides whether
    // the touch is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(
        View v,
        MotionEvent event
      ) {
        return target.onTouchSearch(v, event);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_swap_search, "field 'llSwapSearch'");
    target.llSwapSearch = finder.castView(view, R.id.ll_swap_search, "field 'llSwapSearch'");
    view = finder.findRequiredView(source, R.id.btnDeletePubli, "field 'btnDeleteAdds' and method 'onClickDeleteAdd'");
    target.btnDeleteAdds = finder.castView(view, R.id.btnDeletePubli, "field 'btnDeleteAdds'");
    // DebouncingOnClickListener ignores clicks that follow too closely after one it has just
    // handled, so a burst of rapid taps does not open several dialogs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClickDeleteAdd(v);
        }
      });
    // Bound only for its handler: no field keeps this view, which is why unbind does not touch it.
    view = finder.findRequiredView(source, R.id.ibtn_search_close, "method 'onTouchCloseSearch'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(
        View v,
        MotionEvent event
      ) {
        return target.onTouchCloseSearch(v, event);
      }
    });
    view = finder.findRequiredView(source, R.id.ibtn_tags, "method 'onTouchOpenTags'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(
        View v,
        MotionEvent event
      ) {
        return target.onTouchOpenTags(v, event);
      }
    });
  }

  /**
   * Only the four fields assigned in bind are reset to null; the listeners stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.drawerLayout = null;
    target.iBtnSearch = null;
    target.llSwapSearch = null;
    target.btnDeleteAdds = null;
  }
}
