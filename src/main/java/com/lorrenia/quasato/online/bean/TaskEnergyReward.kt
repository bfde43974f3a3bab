package com.lorrenia.quasato.online.bean

/** Energy a room task gave ("task_energy_reward" broadcast). */
class TaskEnergyReward
