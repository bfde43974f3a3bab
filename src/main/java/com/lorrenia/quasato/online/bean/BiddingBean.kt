package com.lorrenia.quasato.online.bean

/** Body of the party API's seat bidding. */
class BiddingBean
