/*
 * Concrete club fragment presenter that adds nothing to ClubFragmentComponent.
 */
package com.lorrenia.online.clublib.impl

import com.lorrenia.online.clublib.component.ClubFragmentComponent

class ClubFragmentComponentImpl : ClubFragmentComponent() {
}
