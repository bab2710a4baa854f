// Stand-in (stubs/): a small client for the media server, written for this app's calls, that the
// code imports as org.daldano.sdk. It talks real HTTP and JSON to stubs/server with OkHttp and
// kotlinx-serialization.
package org.daldano.sdk.api.client

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit

/** One response of the server: the decoded body and the HTTP status. */
class Response<T>(val content: T, val status: Int)

/** A request that failed: no answer from the server (cause is the IOException), or a bad reply. */
open class ApiClientException(message: String, cause: Throwable? = null) : Exception(message, cause)

/** The server answered with a status outside 2xx. */
class InvalidStatusException(val status: Int) : ApiClientException("Invalid HTTP status in response: $status")

class ApiClient(
	val baseUrl: String,
	var accessToken: String? = null,
) {
	@PublishedApi
	internal val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
	private val http = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()

	/** The address of a path on the server, with the query parameters that are not null. */
	fun url(path: String, query: Map<String, Any?> = emptyMap()): String = build(path, query).toString()

	private fun build(path: String, query: Map<String, Any?>): HttpUrl {
		val builder = baseUrl.trimEnd('/').toHttpUrl().newBuilder().addPathSegments(path.trimStart('/'))
		for ((key, value) in query) {
			val text = when (value) {
				null -> continue
				is Collection<*> -> value.joinToString(",").ifEmpty { continue }
				else -> value.toString()
			}
			builder.addQueryParameter(key, text)
		}
		return builder.build()
	}

	@PublishedApi
	internal suspend fun call(method: String, path: String, query: Map<String, Any?>, body: String?): Pair<String, Int> =
		withContext(Dispatchers.IO) {
			val request = Request.Builder().url(build(path, query))
				.method(method, body?.toRequestBody("application/json".toMediaType()))
				.apply { accessToken?.let { header("X-Access-Token", it) } }
				.build()
			try {
				http.newCall(request).execute().use { reply ->
					if (!reply.isSuccessful) throw InvalidStatusException(reply.code)
					reply.body!!.string() to reply.code
				}
			} catch (e: IOException) {
				throw ApiClientException("No answer from $baseUrl", e)
			}
		}

	suspend inline fun <reified T> get(path: String, query: Map<String, Any?> = emptyMap()): Response<T> {
		val (text, status) = call("GET", path, query, null)
		return Response(json.decodeFromString<T>(text), status)
	}

	/** A request with no body, such as DELETE. */
	suspend inline fun <reified T> send(method: String, path: String): Response<T> {
		val (text, status) = call(method, path, emptyMap(), if (method == "DELETE") null else "")
		return Response(json.decodeFromString<T>(text), status)
	}

	suspend inline fun <reified B, reified T> post(path: String, body: B): Response<T> {
		val (text, status) = call("POST", path, emptyMap(), json.encodeToString(body))
		return Response(json.decodeFromString<T>(text.ifEmpty { "{}" }), status)
	}
}
