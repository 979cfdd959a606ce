package app.copy3

import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity
import queue.repository.QueueStore

/**
 * The queue of copy / move operations that the copy worker drains.
 */
interface CopyRepository : QueueStore<CopyEntity>
