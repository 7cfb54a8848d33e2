// Stand-in for androidx ComponentActivity under its R8 name.
package androidx.activity;

public class h_2 extends ComponentActivity {
}
