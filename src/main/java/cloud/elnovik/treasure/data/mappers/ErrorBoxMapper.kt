package cloud.elnovik.treasure.data.mappers

class ErrorBoxMapper
