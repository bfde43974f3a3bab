package com.lorrenia.quasato.ktv.bean

/** Body of the party API's contract singer change. */
class ContractSingerUpdateBean
