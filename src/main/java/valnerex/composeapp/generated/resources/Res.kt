/*
 * Res holds empty nested objects, one per resource kind, and resolves module-relative paths by
 * prefixing the composeResources folder for this package.
 */
package valnerex.composeapp.generated.resources

import java.net.URISyntaxException
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.MissingResourceException
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

public object Res {
  public object drawable

  public object string

  public object array

  public object plurals

  public object font

  @ExperimentalResourceApi
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/valnerex.composeapp.generated.resources/$path")

  @ExperimentalResourceApi
  @Throws(MissingResourceException::class, URISyntaxException::class)
  public fun getUri(path: String): String =
      getResourceUri("composeResources/valnerex.composeapp.generated.resources/$path")
}
