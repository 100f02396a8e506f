/*
 * Gives any subclass two log4j loggers by plain inheritance. One is the mod's shared log and the
 * other is named after the concrete class; both are fetched when the instance is built.
 */
package mods.betterfoliage.util

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

/**
 * Base for classes and objects that log. [logger] is the mod's main log ("RLFoliage"); [detailLogger] is a
 * child logger named after the concrete class, for diagnostic lines that can be filtered separately.
 */
open class HasLogger {
    val logger: Logger = LogManager.getLogger("RLFoliage")
    val detailLogger: Logger = LogManager.getLogger("RLFoliage." + javaClass.simpleName)
}
