/*
 * Concrete club activity presenter that adds nothing to ClubActivityComponent.
 */
package com.lorrenia.online.clublib.impl

import com.lorrenia.online.clublib.component.ClubActivityComponent

class ClubActivityComponentImpl : ClubActivityComponent() {}
