package tv.ixsatix;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide's annotation processor generates GlideApp and GlideRequests in this package from here.
 */
@GlideModule
public final class SwiftLiveGlideModule extends AppGlideModule {
}
