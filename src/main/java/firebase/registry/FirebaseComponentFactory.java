package firebase.registry;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinkRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

public final class FirebaseComponentFactory implements ComponentFactory {
    public final int index;

    public FirebaseComponentFactory(int index) {
        this.index = index;
    }

    @Override
    public final Object create(ComponentContainer container) {
        switch (this.index) {
            default: {
                return DefaultUserAgentPublisher.a(container);
            }
            case 9: {
                return FirebaseInstallationsRegistrar.a(container);
            }
            case 8: {
                return FirebaseDynamicLinkRegistrar.a(container);
            }
            case 7: {
                return TransportRegistrar.a(container);
            }
            case 6: {
                return TransportRegistrar.c(container);
            }
            case 5: {
                return TransportRegistrar.b(container);
            }
            case 4: {
                return ExecutorsRegistrar.e(container);
            }
            case 3: {
                return ExecutorsRegistrar.f(container);
            }
            case 2: {
                return ExecutorsRegistrar.a(container);
            }
            case 1: {
                return ExecutorsRegistrar.h(container);
            }
            case 0: {
                return AbtRegistrar.a(container);
            }
        }
    }
}
