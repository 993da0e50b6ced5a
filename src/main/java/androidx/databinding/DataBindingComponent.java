package androidx.databinding;

/** Written in the form the data-binding compiler gives: the app declares no instance binding adapters, so it has no getters. */
public interface DataBindingComponent {
}
