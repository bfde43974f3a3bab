package com.quasato.lorrenia.capturefacade

/** The capture (camera) module's service, registered at start-up. */
interface ICaptureService
