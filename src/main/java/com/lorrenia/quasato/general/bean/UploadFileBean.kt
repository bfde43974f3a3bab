package com.lorrenia.quasato.general.bean

/** Where to upload a log file (ApiService.getUploadLogUrl); no caller reads its fields yet. */
class UploadFileBean
