package cloud.elnovik.treasure.data.mappers

/**
 * The Box hosts' error mapper that repositories hold; SingleBoxErrorHandler reads Box error bodies itself.
 */
class ErrorBoxMapper
