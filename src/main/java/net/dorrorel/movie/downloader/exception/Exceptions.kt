package net.dorrorel.movie.downloader.exception

/** The file on the server is not the one the saved parts belong to (length, ETag or date differ). */
class FileChangedException(message: String) : Exception(message)

class NoSpaceInStorageException(val required: Long, val available: Long) :
    Exception("$required bytes are needed but $available are free")

/** Thrown when a job meets too many errors in a row; cause is the last one. */
class TooManyErrorException(cause: Throwable) : Exception("too many errors", cause)

/** The server answered a part with another range than asked, e.g. it ignores Range. */
class ServerPartIsNotTheSameAsWeExpectException(message: String) : Exception(message)
