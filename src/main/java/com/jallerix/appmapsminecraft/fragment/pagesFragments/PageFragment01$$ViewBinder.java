/*
 * Binds the view with id rv_fragment02 to PageFragment01's rvMain field when ButterKnife.bind
 * runs, failing with the given field description if the layout lacks it, and sets the field back
 * to null on unbind.
 */
package com.jallerix.appmapsminecraft.fragment.pagesFragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.jallerix.appmapsminecraft.R;

public class PageFragment01$$ViewBinder<T extends PageFragment01> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_fragment02, "field 'rvMain'");
    target.rvMain = finder.castView(view, R.id.rv_fragment02, "field 'rvMain'");
  }

  @Override public void unbind(T target) {
    target.rvMain = null;
  }
}
