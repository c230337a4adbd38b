/*
 * Closes the conversation screen when the custom toolbar's left button is tapped, by finishing the
 * activity it was built with.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class ConversationBackListener implements CustomToolBar.OnLeftBtnClickListener {

  final ConversationActivity activity;

  ConversationBackListener(ConversationActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick() {
    activity.finish();
  }

}
