/*
 * View contract for the club fragment, adding nothing to BaseDetailCallback.
 */
package com.lorrenia.online.clublib.component

import com.lorrenia.framework.base.mvp.BaseDetailCallback

interface ClubFragmentView : BaseDetailCallback
