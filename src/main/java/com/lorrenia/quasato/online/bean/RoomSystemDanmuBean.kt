package com.lorrenia.quasato.online.bean

/** A system notice shown over the room ("system_notice_msg" / "send_html_msg" broadcasts). */
class RoomSystemDanmuBean
