package com.lorrenia.quasato.ktv.bean

/** Body of the party API's room co-owner change. */
class CoOwnerUpdateBean
