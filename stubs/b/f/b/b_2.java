/*
 * Stand-in for the runtime-permission requester (an RxJava wrapper of the permission request,
 * called by its shrunk name b.f.b.b_2), written from the app's calls: d(permission) gives an
 * Observable that emits whether the permission is granted, asking the user when it is not yet.
 */
package b.f.b;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class b_2 {
    private final FragmentActivity activity;

    public b_2(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> d(final String permission) {
        return Observable.defer(() -> {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                return Observable.just(true);
            }
            Request request = new Request();
            activity.getSupportFragmentManager().beginTransaction().add(request, "permission").commitNow();
            request.requestPermissions(new String[]{permission}, 1);
            return request.granted;
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /** Headless fragment that receives the answer to the permission request. */
    public static class Request extends Fragment {
        final PublishSubject<Boolean> granted = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
            granted.onNext(results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED);
            granted.onComplete();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
