/*
 * Top-level getter that reads BetterFoliageMod.config anew on each access and caches nothing.
 */
@file:JvmName("ConfigKt")

package mods.betterfoliage.config

import mods.betterfoliage.BetterFoliageMod

val config: MainConfig get() = BetterFoliageMod.config
