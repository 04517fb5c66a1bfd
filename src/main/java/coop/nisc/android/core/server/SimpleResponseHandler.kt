/*
 * Turns a response body into a T for a ResponseHandler caller. onSuccess hands the stream and the
 * stored Type to Parser, and onEmptyResponse returns the preset empty value without parsing. The
 * other constructors only turn a TypeToken or Class into that Type, and the Class forms never set
 * nullValue.
 */
package coop.nisc.android.core.server

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.server.consumer.Parser
import java.io.InputStream
import java.lang.reflect.Type

/**
 * Parses the body as JSON of the given type. An empty body gives [emptyValue]; a body that parses
 * to null (the JSON literal null) gives [nullValue].
 */
class SimpleResponseHandler<T> @JvmOverloads constructor(
    private val type: Type,
    private val parser: Parser,
    private val emptyValue: T? = null,
    private val nullValue: T? = null
) : ResponseHandler<T> {

    @JvmOverloads
    constructor(typeToken: TypeToken<T>, parser: Parser, emptyValue: T? = null, nullValue: T? = null) :
        this(typeToken.type, parser, emptyValue, nullValue)

    constructor(clazz: Class<T>, parser: Parser, emptyValue: T?) : this(clazz as Type, parser, emptyValue, null)

    constructor(clazz: Class<T>, parser: Parser) : this(clazz as Type, parser, null, null)

    /**
     * When the type is Unit, the stream is never read and Unit is returned, so calls whose answer
     * has no body need no JSON.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(responseStream: InputStream): T =
        if (type == Unit::class.java) Unit as T else (parser.parse<T>(responseStream, type) ?: nullValue) as T

    @Suppress("UNCHECKED_CAST")
    override fun onEmptyResponse(): T = emptyValue as T
}
