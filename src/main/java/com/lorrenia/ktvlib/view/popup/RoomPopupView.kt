package com.lorrenia.ktvlib.view.popup

import android.content.Context
import android.widget.PopupWindow

/** A popup shown over the room screen (guides and tips); the screen dismisses it when it goes. */
class RoomPopupView(context: Context) : PopupWindow(context)
