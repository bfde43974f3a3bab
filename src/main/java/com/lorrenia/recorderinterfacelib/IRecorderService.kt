package com.lorrenia.recorderinterfacelib

/** The recorder module's service, registered at start-up. */
interface IRecorderService
