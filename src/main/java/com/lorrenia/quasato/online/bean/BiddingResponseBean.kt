package com.lorrenia.quasato.online.bean

/** Reply of the party API's seat bidding. */
class BiddingResponseBean
