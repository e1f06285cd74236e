package br.com.prinerex.data.model;

import java.util.Date;

/**
 * The last position of one device, as the positions endpoint reports it: when the server received
 * it and when the GPS took it, the coordinates, course (ang), altitude (alt), precision (prec),
 * satellites and speed, and the sensors. A number the server leaves out stays NaN.
 */
public class TelemetryAll {
    private Long deviceId;
    private Long id;
    private Date receivedEpoch;
    private Date gpsEpoch;
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    private double ang = Double.NaN;
    private double alt = Double.NaN;
    private double prec = Double.NaN;
    private double speed = Double.NaN;
    private Integer sat;
    private Sensors sensors;

    public Long getDeviceId() {
        return deviceId;
    }

    public Long getId() {
        return id;
    }

    public Date getReceivedEpoch() {
        return receivedEpoch;
    }

    public Date getGpsEpoch() {
        return gpsEpoch;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAng() {
        return ang;
    }

    public double getAlt() {
        return alt;
    }

    public double getPrec() {
        return prec;
    }

    public double getSpeed() {
        return speed;
    }

    public Integer getSat() {
        return sat;
    }

    public Sensors getSensors() {
        return sensors;
    }

    /**
     * Sensor readings: odometer (odm), movement (mvt), backup battery (bb), battery tension (bt),
     * GSM signal (gsmsgn), battery level (bl), ignition (ign), engine (eng), oil cut-off (oco),
     * battery demolition (bd) and removal (br), robbery (ra) and theft (ta) alarms, vehicle
     * fortification (vf).
     */
    public static class Sensors {
        private Double odm;
        private Boolean mvt;
        private Double bb;
        private Double bt;
        private Integer gsmsgn;
        private Integer bl;
        private Boolean ign;
        private Boolean eng;
        private Boolean oco;
        private Boolean bd;
        private Boolean br;
        private Boolean ra;
        private Boolean ta;
        private Boolean vf;

        public Double getOdm() {
            return odm;
        }

        public Boolean getMvt() {
            return mvt;
        }

        public Double getBb() {
            return bb;
        }

        public Double getBt() {
            return bt;
        }

        public Integer getGsmsgn() {
            return gsmsgn;
        }

        public Integer getBl() {
            return bl;
        }

        public Boolean getIgn() {
            return ign;
        }

        public Boolean getEng() {
            return eng;
        }

        public Boolean getOco() {
            return oco;
        }

        public Boolean getBd() {
            return bd;
        }

        public Boolean getBr() {
            return br;
        }

        public Boolean getRa() {
            return ra;
        }

        public Boolean getTa() {
            return ta;
        }

        public Boolean getVf() {
            return vf;
        }
    }
}
