package com.company.skesapp.wayfi;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.skesapp.wayfi.cards.CardsUpdater;
import com.company.skesapp.wayfi.cardslider.CardSliderLayoutManager;
import com.company.skesapp.wayfi.objects.LocationObject;
import com.company.skesapp.wayfi.service.WifiService;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen. Shows the saved places as cards in the card slider; the ADD CARD opens MapsActivity
 * and a long press on any other card removes that place. Holds the controls for the settings and
 * the Wi-Fi service.
 */
public class MainActivity extends AppCompatActivity {

    //ID OF THE CHANNEL THAT THE SERVICE'S NOTIFICATION NAMES
    public static final String CHANNEL_ID = "wifiServiceChannel";
    //SAVED PLACES, SHOWN AS CARDS IN THIS ORDER
    List<LocationObject> locations;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //GET SAVED PLACES
        locations = MapsActivity.getLocations(this);
        if (locations == null)
            locations = new ArrayList<>();
        //INITIALISE CARD SLIDER, THE ACTIVE CARD STARTS 48DP FROM THE LEFT AND EACH CARD IS 240DP WIDE
        float density = getResources().getDisplayMetrics().density;
        recyclerView = (RecyclerView) findViewById(R.id.cardsRecyclerView);
        recyclerView.setLayoutManager(new CardSliderLayoutManager((int) (48 * density), (int) (240 * density), new CardsUpdater()));
        recyclerView.setAdapter(new CardsAdapter());
        // The channel and the permission are needed before the service first starts.
        createNotificationChannel();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        //OPEN SETTINGS
        findViewById(R.id.settingsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
        //START THE WIFI SERVICE
        findViewById(R.id.startServiceButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextCompat.startForegroundService(MainActivity.this, new Intent(MainActivity.this, WifiService.class));
            }
        });
        //STOP THE WIFI SERVICE
        findViewById(R.id.stopServiceButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopService(new Intent(MainActivity.this, WifiService.class));
            }
        });
    }

    //*************************************************************
    //*************************************************************
    //          CREATE THE CHANNEL OF THE SERVICE'S NOTIFICATION
    //*************************************************************
    //*************************************************************
    private void createNotificationChannel() {
        // Channels exist from Oreo on; creating an existing channel again changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.service_channel), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    //*************************************************************
    //*************************************************************
    //              ADAPTER SHOWING ONE CARD PER PLACE
    //*************************************************************
    //*************************************************************
    class CardsAdapter extends RecyclerView.Adapter<CardHolder> {

        @NonNull
        @Override
        public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CardHolder((CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final CardHolder holder, int position) {
            LocationObject locationObject = locations.get(position);
            holder.image.setImageResource(locationObject.getLocationImageId());
            holder.name.setText(locationObject.getBezeichnung());
            //THE ADD CARD OPENS THE MAP TO ADD A PLACE
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAddCard(holder.getAdapterPosition())) {
                        startActivity(new Intent(MainActivity.this, MapsActivity.class));
                    }
                }
            });
            //A LONG PRESS ON ANY OTHER CARD REMOVES THAT PLACE
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || isAddCard(position)) {
                        return false;
                    }
                    MapsActivity.removeLocation(MainActivity.this, locations.remove(position));
                    notifyItemRemoved(position);
                    return true;
                }
            });
        }

        //THE ADD CARD IS THE PLACEHOLDER THAT SPLASHACTIVITY SEEDS
        private boolean isAddCard(int position) {
            return position != RecyclerView.NO_POSITION && SplashActivity.initialListObject().equals(locations.get(position));
        }

        @Override
        public int getItemCount() {
            return locations.size();
        }
    }

    /**
     * The image is child 0 and the dim overlay child 1 of the card, as CardsUpdater expects.
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        CardHolder(CardView cardView) {
            super(cardView);
            image = (ImageView) cardView.findViewById(R.id.cardImage);
            name = (TextView) cardView.findViewById(R.id.cardName);
        }
    }
}
