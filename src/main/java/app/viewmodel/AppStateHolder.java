package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evritro.activities.AppInstaller;

/**
 * state starts as None; appReady has no value and installedVersion is null until set.
 */
public final class AppStateHolder extends ViewModel {

    public final MutableLiveData<InstallState> state = new MutableLiveData<>(InstallState.None);

    public final MutableLiveData<Boolean> appReady = new MutableLiveData<>();

    public enum InstallState {
        None,
        Running,
        Initialized,
        Error,
        Done
    }

    public AppInstaller.AppVersion installedVersion;
}
