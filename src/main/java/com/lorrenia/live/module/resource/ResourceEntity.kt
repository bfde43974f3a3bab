package com.lorrenia.live.module.resource

/** A downloaded room resource; [soundPath] is its sound file, when it has one. */
class ResourceEntity(var soundPath: String? = null)
