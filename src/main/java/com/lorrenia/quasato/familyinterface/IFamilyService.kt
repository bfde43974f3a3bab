package com.lorrenia.quasato.familyinterface

/** The family module's service, registered at start-up. */
interface IFamilyService
