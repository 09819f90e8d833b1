/*
 * File-private maps, created lazily, back this platform's actual resource-lookup properties on
 * Res, with one String-keyed map per resource kind. Each getter returns its map typed as a
 * read-only Map, and nothing in this file adds entries, so each getter returns an empty map.
 */
package valnerex.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * The lazy delegate builds the map on first read, and every later read returns that same instance.
 */
private val drawableResourcesMap by lazy { mutableMapOf<String, DrawableResource>() }

/**
 * A plain extension property: this single JVM module has no expect declaration to match.
 */
@ExperimentalResourceApi
public val Res.allDrawableResources: Map<String, DrawableResource>
    get() = drawableResourcesMap

private val stringResourcesMap by lazy { mutableMapOf<String, StringResource>() }

@ExperimentalResourceApi
public val Res.allStringResources: Map<String, StringResource>
    get() = stringResourcesMap

private val stringArrayResourcesMap by lazy { mutableMapOf<String, StringArrayResource>() }

@ExperimentalResourceApi
public val Res.allStringArrayResources: Map<String, StringArrayResource>
    get() = stringArrayResourcesMap

private val pluralStringResourcesMap by lazy { mutableMapOf<String, PluralStringResource>() }

@ExperimentalResourceApi
public val Res.allPluralStringResources: Map<String, PluralStringResource>
    get() = pluralStringResourcesMap

private val fontResourcesMap by lazy { mutableMapOf<String, FontResource>() }

@ExperimentalResourceApi
public val Res.allFontResources: Map<String, FontResource>
    get() = fontResourcesMap
